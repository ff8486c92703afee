package cybemex.project.gdx.model

import com.mirezo.action.Keepable

/**
 * One bag entry. The count starts at zero and the strings stay empty until filled.
 */
class PetBagEntity : Keepable {
    //总数量
    var count: Int = 0
    //宠物类型
    var skin_type: String = ""
    //图片
    var img: String = ""
    //名字
    var title: String = ""
    //列表的类型  filter
    var list_type: String = ""
}
