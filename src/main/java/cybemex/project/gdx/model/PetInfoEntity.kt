/*
 * Models a pet as a mutable object: owner, ids, type, image, popularity, state, level, profile,
 * gift, likes, experience, feeding, health cap, skins, export times, source and scale, with nested
 * Source, Export, Wake and Gift holders. The getters of level, profile, gift, wake, active and
 * export never return null. When a value is unset, they return a fresh default that is not stored.
 * petUniqueType joins the type with the level step.
 */
package cybemex.project.gdx.model

import android.text.TextUtils

import com.mirezo.action.Keepable

open class PetInfoEntity : Keepable {
    /**
     * These are pet type names. type is a plain string and is not checked against them.
     */
    companion object {
        const val DOG = "dog"
        const val CAT = "cat"
        const val PET = "pet"
    }

    var owner_id: String = ""
        @JvmName("setOwner_id")
        set
    var ownerImg = ""
        @JvmName("setOwnerImg")
        set
    var pid: String = ""
        @JvmName("setPid")
        set
    var type: String = ""
        @JvmName("setType")
        set
    var _id: String = ""
        @JvmName("set_id")
        set

    var image: String = ""
        @JvmName("setImage")
        set
    var popular: String = ""
        @JvmName("setPopular")
        set
    var state: String = ""
        @JvmName("setState")
        set

    /** Whether the pet is out, shown in the room. */
    var enable: Boolean = false

    //宠物等级
    var level: PetLevelEntity? = null
        /**
         * The default is not kept, so changing fields on level while it is unset has no lasting
         * effect. Assign an instance first.
         */
        @JvmName("setLevel")
        set
        get() = field ?: PetLevelEntity()

    //宠物属性
    var profile: PetProfileEntity? = null
        @JvmName("setProfile")
        set
        get() = field ?: PetProfileEntity()

    //礼物
    var gift: Gift? = null
        @JvmName("setGift")
        set
        get() = field ?: Gift()
    //点过几次赞
    var wake: Wake? = null
        @JvmName("setWake")
        set
        get() = field ?: Wake()

    /**
     * 宠物升级到最大等级 所需要用到的经验值
     */
    var expMax: Long = 0
        @JvmName("setExpMax")
        set

    var experience: Long = 0
        @JvmName("setExperience")
        set

    var feed_state: Long = 0
        @JvmName("setFeed_state")
        set

    var active: PetActiveEntity? = null
        @JvmName("setActive")
        set
        get() = field ?: PetActiveEntity()

    var hpMax = 100
        @JvmName("setHpMax")
        set

    /**
     * Only its size shows in toString.
     */
    var skinMap = HashMap<String, String>()

    /**
     * 创建已经结束
     * this : expire_time:export:expire_time
     * this : server_time: export:server_time
     */
    var export: Export? = null
        @JvmName("setExport")
        set
        get() = field ?: Export()

    /**
     * The getter replaces null or empty with an empty string and stores it, so reads never return
     * null.
     */
    var thank_word: String? = null
        @JvmName("setThank_word")
        set
        get() {
            if (TextUtils.isEmpty(field)) {
                field = ""
            }
            return field
        }
    /*
    目标
     */
    var target: String = ""
        @JvmName("setTarget")
        set

    /**
     * 宠物的来源
     */
    var source: Source? = null
        @JvmName("setSource")
        set

    /*
        缩放比例
     */
    var scale: Float = 1.0f
        @JvmName("setScale")
        set


    /**
     * Where the pet came from. Both fields are empty by default.
     */
    class Source : Keepable {
        var from = ""
            @JvmName("setFrom")
            set
        var id = ""
            @JvmName("setId")
            set
    }

    class Export : Keepable {
        var server_time: Long = 0
            @JvmName("setServer_time")
            set
        var expire_time: Long = 0
            @JvmName("setExpire_time")
            set
    }

    class Wake : Keepable {
        var max: Int = 0
            @JvmName("setMax")
            set
        var export: Int = 0
            @JvmName("setExport")
            set
        var save_cost: Int = 0
            @JvmName("setSave_cost")
            set
    }

    /**
     * Count and popularity are kept as strings, defaulting to "0".
     */
    class Gift : Keepable {
        var count: String = "0"
            @JvmName("setCount")
            set
        var popular: String = "0"
            @JvmName("setPopular")
            set

        override fun toString(): String {
            return "Gift(count='$count', popular='$popular')"
        }
    }

    /**
     * The level getter never returns null, so an unset level gives an empty step. Type "dog"
     * yields "dog_", and with step "adult" it yields "dog_adult".
     */
    val petUniqueType: String get() = "${type}_${level?.step}"

    override fun toString(): String {
        // Prints only the skin map's size and leaves out several fields, such as profile, wake,
        // export and source.
        return "PetInfoEntity(owner_id='$owner_id', pid='$pid', type='$type', _id='$_id', image='$image', popular='$popular', state='$state',level = '$level' gift=$gift, expMax=$expMax, experience=$experience, feed_state=$feed_state, hpMax=$hpMax, skinMap=${skinMap.size})"
    }


}
