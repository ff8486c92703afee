/*
 * One Data per period (day, week, month, total), each null until assigned.
 */
package cybemex.project.voice.model

import com.mirezo.action.Keepable

class RoomDataBean : Keepable {

    var day: Data? = null

    var month: Data? = null

    var total: Data? = null

    var week: Data? = null

    /**
     * Room counters for one period, each an Int that defaults to 0.
     */
    class Data : Keepable {

        var dim_at: Int = 0

        var dim_ct: Int = 0

        var gold_at: Int = 0

        var gold_ct: Int = 0

        /** 点赞数 */
        var like: Int = 0

        var user_ct: Int = 0

        var user_sp: Int = 0

        var user_tm: Int = 0


    }
}
