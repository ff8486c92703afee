/*
 * Holds the socket message types and payload keys used by the music room. It also builds relative
 * request paths for songs, favorites, shared resources, audio feeds and topics. Paths that carry a
 * user id read it from GlobalUserState each time they are built, not once. Arguments are placed
 * into query strings as given, without URL encoding.
 */
package cybemex.project.music.musiccompany.api

import android.text.TextUtils

import com.nornedex.GlobalUserState

class MusicApiConstants {
    companion object {
        const val GME_ROOM_ID = "room_id"
        const val BOOK_SONG = "book_song"
        const val MUSIC_ID = "music_id"
        const val START_SING = "start_sing"
        const val STOP_SING = "stop_sing"
        const val MUSIC_PREPARE_SONG = "prepare_song"
        const val MUSIC_REMOVE_SONG = "remove_song"
        const val MUSIC_POP_SONG = "pop_song"
        const val MUSIC_AUTHORIZE_SING = "authorize_sing"
        const val AUTO_SONG_CONFIRM = "auto_sing_confirm"

        private const val COMMON_URL = "http://staging.example:8206"

        /**
         * Page and page size are inserted as they are. For example, page 2 with pagesize 20 gives
         * page=2&pagesize=20, followed by the current user's uid.
         */
        fun getRecommendList(page: Int, pagesize: Int): String {
            return "/music/song/paging?show=commend&page=$page&pagesize=$pagesize&uid=${GlobalUserState.INSTANCE.getUserUid()}"
        }

        /**
         * The keyword is not encoded, so spaces or ampersands in it change the resulting query
         * string.
         */
        fun getSongStockUrl(keyword: String, page: Int, pagesize: Int): String {
            return "/music/song/paging?keyword=$keyword&page=$page&pagesize=$pagesize&uid=${GlobalUserState.INSTANCE.getUserUid()}"
        }

        /**
         * Maps each music source category to the integer code held in type. TYPE_LIKE and
         * TYPE_OTHER use the negative codes -2 and -1.
         */
        enum class MusicType(val type: Int) {
            TYPE_COMPANY(1),
            TYPE_RESOURCE(2),
            TYPE_SHARE(3),
            TYPE_SQUARE(4),
            TYPE_ALBUM(5),
            TYPE_LIKE(-2),
            TYPE_OTHER(-1)
        }

        fun getCollectsAPI(): String {
            return "/fm/song/favorite/paging"
        }

        fun getUnCollectAPI(): String {
            return "/fm/song/favorite/updateStoreStatus"
        }

        fun getDoCollectAPI(): String {
            return "/fm/song/favorite/createFavorite"
        }

        fun getSongInfoUrl(id: String): String {
            return "/music/song/get?id=$id"
        }

        fun getResourceUrl(): String {
            return "/fm/song/paging"
        }

        fun getShareResourceUrl(): String {
            return "/fm/song/share/paging"
        }

        fun getChangeSongStateUrl(): String {
            return "/fm/song/share/set"
        }

        /**
         * An empty keyword lists the user's own audio feeds starting at offset from. Any other
         * keyword switches to the self search path with song_name. Both branches fix feed_type at
         * 2 and take the user id from getGlobalState().userId rather than getUserUid.
         */
        fun getSelfAlbumUrl(keyword: String, from: Long, pagesize: Int): String {
            return if (TextUtils.isEmpty(keyword))
                "/feed/list/self?from=$from&limit=$pagesize&user_id=${GlobalUserState.getGlobalState().userId}&feed_type=2"
            else
                "/feed/list/self_search_audios?song_name=$keyword&from=$from&limit=$pagesize&user_id=${GlobalUserState.getGlobalState().userId}&feed_type=2"
        }

        /**
         * Branches like getSelfAlbumUrl but sends no user id, so results are not limited to one
         * user.
         */
        fun getPublicVoiceUrl(keyword: String, from: Long, pagesize: Int): String {
            return if (TextUtils.isEmpty(keyword))
                "/feed/list/public?from=$from&limit=$pagesize&feed_type=2"
            else
                "/feed/list/search_audios?song_name=$keyword&from=$from&limit=$pagesize&feed_type=2"
        }

        /**
         * page is sent as skip and size as limit. keyWord does not appear in the path.
         */
        fun getRecommendTopic(page: Int, size: Int, keyWord: String): String {
            return "/feed/subject/list/hot?skip=$page&limit=$size"
        }

        /**
         * The defaults give limit 10 and an empty keyword, so getTopicByKeyword() yields
         * keyword=&limit=10.
         */
        fun getTopicByKeyword(limit: Int = 10, keyword: String = ""): String {
            return "/feed/subject/search?keyword=$keyword&limit=$limit"
        }
    }
}
