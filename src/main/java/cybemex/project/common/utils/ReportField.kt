/*
 * Holds string constants in a companion object, referenced as ReportField.NAME. Most values are
 * Chinese labels for screens, room types, game modes, payment channels and user actions; a few are
 * English words. Because they are const val, Kotlin callers inline the values at compile time, so
 * changing one requires rebuilding those callers.
 */
package cybemex.project.common.utils

/**
 * The class has no instance members; only the companion's constants are used.
 */
class ReportField {
    companion object {
        //common receive=================
        const val ACCEPT = "接受"
        const val REFUSE = "拒绝"

        /**
         * Currency keys mix English values (extract, coins, gold) with a Chinese one for DIAMONDS,
         * so anything matching on them must compare the exact strings.
         */
        const val EXTRACT = "extract"
        const val DIAMONDS = "钻石"
        const val COINS = "coins"
        const val GOLD = "gold"
        /**
         * The FIRE_ group names places and modes, such as the home page (首页), the friend list
         * (好友列表) and tasks (任务).
         */
        const val FIRE_HOME = "首页"
        const val FIRE_ONLINE = "首页在线好友"
        const val FIRE_FRIEND = "好友列表"
        const val FIRE_TASK = "任务"

        const val FIRE_QUICK = "快速开始"
        const val FIRE_LOW = "训练场"


        /**
         * FIRE_HIGH has the same value as ADVANCED_FIELD, so the two can't be told apart by value.
         */
        const val FIRE_HIGH = "进阶场"

        const val FIRE_ROOM_LIST = "房间列表"
        const val FIRE_SEARCH = "搜索房间"
        const val FIRE_SINGLE_CREATE = "个人赛创建"

        const val FIRE_SINGLE_JOIN = "个人赛进入"
        const val FIRE_PROFILE = "profile"
        const val FIRE_SPLASH = "开屏"

        const val FIRE_BANNER = "头条"

        const val FIRE_WORD = "文字"
        const val FIRE_FOX = "火箭狐"
        const val FIRE_ROOM = "火箭狐房间"
        const val FIRE_LOBBY = "火箭狐大厅"
        const val FIRE_CHAT = "聊天"

        /**
         * Labels for seat changes: being lifted onto a seat, taking or leaving a seat, leaving on
         * one's own, and being kicked.
         */
        const val HELD_UP_SEAT = "被抱上麦"
        const val ACTIVE_UP_SEAT = "主动上麦"
        const val ACTIVE_DOWN_SEAT = "主动下麦"
        const val ACTIVE_LEAVE = "主动离开"
        const val KICKED = "被踢"

        const val FM_ROOM = "FM房"
        const val FRUIT_MACHINE = "水果机"

        /**
         * Casino-style game labels, grouped with FRUIT_MACHINE above.
         */
        const val OCTOPUS = "章鱼机"
        const val POKER = "扑克牌"

        const val CASINO = "娱乐场"
        const val GAME_ROOM = "游戏房"
        const val GAME_HALL = "游戏大厅"

        /**
         * Room-type labels; ANONYMOUS_ROOM's value is the scene-room label "场景房".
         */
        const val VOICE_ROOM = "语音房"
        const val ANONYMOUS_ROOM = "场景房"
        const val ROB_SING = "抢唱房间"

        const val WHO_UNDERCOVER = "谁是卧底"

        const val GIFT_CARD = "礼物卡"
        const val GIFT_EGG_BLUE = "礼物蛋蓝"
        const val GIFT_EGG_PINK = "礼物蛋粉"

        const val GIFTS = "求礼物"

        const val EIGHT_PEOPLE_MANIAC_GAME = "8人末日狂徒"
        const val BLOOD_ROOM = "进入血染钟楼"
        const val SYP_ROOM = "进入卧底房间"

        const val FLIGHT_CHESS_ROOM = "飞行棋房间"
        const val WEREWOLF_GAME_ROOM = "狼人杀房间"
        const val PRIVACY_DOUBLE = "私密房"

        /**
         * The SIGHTSEER_ group labels actions such as private messages, gifts, red packets, adding
         * friends, following and likes.
         */
        const val SIGHTSEER_CHAT = "私信"
        const val SIGHTSEER_CHAT_NEWS = "发消息"
        const val SIGHTSEER_CHAT_GIFTS = "送礼物"
        const val SIGHTSEER_CHAT_RED = "发红包"

        const val SIGHTSEER_ADD_FRIEND = "加好友"
        const val SIGHTSEER_FOLLOW = "关注"
        const val SIGHTSEER_LIKE = "点赞"

        const val SIGHTSEER_FAMILY = "家族"
        const val SIGHTSEER_FAMILY_RECRUIT = "家族招募"

        const val SIGHTSEER_SEAT = "上座"
        const val SIGHTSEER_NEWS = "消息"

        const val SIGHTSEER_VOICE_TOGGLE_BUTTON = "语音频道切换"

        const val SIGHTSEER_GIFTS = "礼物墙"
        const val SIGHTSEER_RECHARGE = "充值"
        const val SIGHTSEER_RED_WARS = "抢红包"
        const val SIGHTSEER_VOICE = "语音"
        const val SIGHTSEER_WEREWOLF_LOTTY = "转盘"
        const val SIGHTSEER_TOGGLE_BUTTON = "切换按钮"

        /**
         * One of two payment-channel labels; GOOGLE_PLAY below is the other.
         */
        const val HUAWEI_PLAY = "HuaWeiPlay支付"

        const val GOLD_COINS = "金币"

        const val PERSONAL_HOME_PAGE = "个人主页"
        /**
         * Game-mode labels; most values carry a player count, such as "10人雪狼局" for a ten-player
         * game.
         */
        const val NOVICE_FIELD = "新手场"
        const val HIGH_KING = "竞技场"
        const val ADVANCED_FIELD = "进阶场"
        const val TEN_PEOPLE_SNOW_WOLF_GAME = "10人雪狼局"
        const val SEVEN_PEOPLE_SURVIVOR = "7人生还者"
        const val SIX_GUARD_GAME = "6人守卫局"
        const val SIX_PEOPLE_HUNTER = "6人猎人局"
        const val NINE_MASSACRE_GAME = "9人屠边局"
        const val TWELVE_LOVE_GOD_GAME = "12人爱神局"
        const val SIX_TEN_GAME = "6-10人局"
        const val TWO_PEOPLE_GAME = "两人局"
        const val THREE_PEOPLE_GAME = "四人局"

        const val CHAT_INTERFACE = "聊天界面"
        const val WEB_VIEW = "WebView"
        const val GOOGLE_PLAY = "GooglePlay支付"
        const val DIRECT_PURCHASE = "直接购买"

        const val SQUARE = "广场"

        /**
         * Labels for in-room tools and posting choices, such as mic order, check and delay cards,
         * raising a hand, and red-packet kinds.
         */
        const val MIC = "抽麦序"
        const val CHECK_CARD = "查验卡"
        const val DELAY_CARD = "延时卡"
        const val HAND_UP = "举手"
        const val PUBLISH_SQUARE = "发布到广场"
        const val SAVE_TO_LOCAL = "保持到本地"
        const val PUBLISH_MY_VISIBLE = "发布仅自己可见"
        const val ORDINARY_RED_PACKET = "普通红包"
        const val PASSWORD_RED_PACKET = "口令红包"

        const val SING_PEOPLE_MATCH = "单人匹配"

        const val FRIEND_RECOMMEND = "好友推荐"

        /**
         * Labels for small games and interactions, such as scoring, applause, dice and dragon
         * balls.
         */
        const val POINTS = "打分"
        const val APPLAUSE="鼓掌"
        const val DICE_V2 = "吹牛"
        const val DRAGON_BALL = "龙珠"
        const val DICE = "骰子"
        /**
         * Scene names for themed rooms, such as a wedding hall and a nightclub party.
         */
        const val WEDDING = "婚礼礼堂"
        const val NIGHTCLUB_PARTY = "夜店派对"
        const val OFFICE = "终狼办公室"
        const val FIGHT_WORLD = "动漫世界"
        const val PALACE = "宫斗传"
        const val SCHOOL = "开心校园"
        const val CP = "CP"

        /**
         * Further interaction labels: finger guessing, lights, sending likes, pets and albums.
         */
        const val FINGER_GUESSING="猜拳"
        const val LIGHT="亮灯"
        const val SIGHTSEER_ROOM_LIKE="发点赞"
        const val SIGHTSEER_PET="宠物"
        const val SIGHTSEER_ALBUM="专辑"
    }
}
