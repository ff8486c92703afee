/*
 * Wraps the playlist network calls behind suspend functions that each return a ready-to-use result
 * instead of a raw response. Every method asks RetrofitService.createApi for MusicApi, sends its
 * parameters either as direct arguments or gathered in a RequestBuilder, and treats response code
 * 1000 as success, casting data to the type it returns. Any other code shows the server's message
 * as a short toast, and thrown exceptions are caught and printed. Failure then yields null, except
 * in fetchMusicList, which yields an empty MusicListEntity.
 */
package cybemex.project.music.api

import android.text.TextUtils

import com.garteria.ToastToolKit

import cybemex.project.music.MusicListParseBean
import cybemex.project.music.SongListBean
import cybemex.project.music.entity.MusicListEntity
import cybemex.project.music.entity.MusicListInfo
import cybemex.project.music.entity.MusicOptionEntity
import cybemex.project.network.RequestBuilder
import cybemex.project.network.RetrofitService

class MusicApiManager {
    companion object {
        const val TAG = "MusicApiManager"
    }

    /**
     * Returns an empty MusicListEntity rather than null on every failure path, so callers need no
     * null check: a null response, a non-1000 code, a failed cast and a thrown exception all end
     * in a new empty entity.
     */
    suspend fun fetchMusicList(): MusicListEntity {
        return try {
            val musicApi = RetrofitService.createApi(MusicApi::class.java)
            val apiResponse = musicApi.fetchMusicList()
            if (apiResponse != null) {
                if (apiResponse.code == 1000) {
                    // The return leaves the function from inside try; if data is null, casting it
                    // to the non-null type throws, and the catch turns that into an empty entity.
                    return apiResponse.data as MusicListEntity
                } else {
                    // After the message is shown, control falls through to the empty default
                    // below.
                    ToastToolKit.showShort(apiResponse.message)
                }
            }
            MusicListEntity()
        } catch (e: Exception) {
            ToastToolKit.showShort(e.message)
            e.printStackTrace()
            MusicListEntity()
        }
    }

    /**
     * The list name goes to the API as a plain argument rather than through RequestBuilder; null
     * means the list was not created or the call failed.
     */
    suspend fun createMusicList(listName: String): MusicListInfo? {
        return try {
            val musicApi = RetrofitService.createApi(MusicApi::class.java)
            val apiResponse = musicApi.createMusicList(listName)
            if (apiResponse != null) {
                if (apiResponse.code == 1000) {
                    return apiResponse.data as MusicListInfo
                } else {
                    ToastToolKit.showShort(apiResponse.message)
                }
            }
            null
        } catch (e: Exception) {
            ToastToolKit.showShort(e.message)
            e.printStackTrace()
            null
        }
    }

    /**
     * plist_id selects the list and list_name carries its new name; null covers both a rejected
     * request and an error.
     */
    suspend fun editMusicList(listId: Int, name: String): MusicOptionEntity? {
        return try {
            val musicApi = RetrofitService.createApi(MusicApi::class.java)
            val builder = RequestBuilder()
                    .set("plist_id", listId)
                    .set("list_name", name)
            val apiResponse = musicApi.editMusicList(builder)
            if (apiResponse != null) {
                if (apiResponse.code == 1000) {
                    return apiResponse.data as MusicOptionEntity
                } else {
                    ToastToolKit.showShort(apiResponse.message)
                }
            }
            null
        } catch (e: Exception) {
            ToastToolKit.showShort(e.message)
            e.printStackTrace()
            null
        }
    }

    /**
     * Deletes by list id alone, with the same null-on-failure contract as the other
     * MusicOptionEntity calls.
     */
    suspend fun deleteMusicList(id: Int): MusicOptionEntity? {
        return try {
            val musicApi = RetrofitService.createApi(MusicApi::class.java)
            val apiResponse = musicApi.deleteMusicList(id)
            if (apiResponse != null) {
                if (apiResponse.code == 1000) {
                    return apiResponse.data as MusicOptionEntity
                } else {
                    ToastToolKit.showShort(apiResponse.message)
                }
            }
            null
        } catch (e: Exception) {
            ToastToolKit.showShort(e.message)
            e.printStackTrace()
            null
        }
    }

    /**
     * plist_id, song_type and song_id are always sent; music_id and hash are optional and added
     * only when they have content.
     */
    suspend fun addMusicToList(listId: Int, songType: Int, songId: String, musicId: String?, hash: String?) :MusicOptionEntity? {
        return try{
            val builder = RequestBuilder()
                    .set("plist_id", listId)
                    .set("song_type", songType)
                    .set("song_id", songId)
            // TextUtils.isEmpty is true for both null and "", so musicId = "" leaves music_id out
            // of the request entirely. The ?: "" only satisfies the non-null parameter type, since
            // the value is known to be non-null inside this branch.
            if(!TextUtils.isEmpty(musicId)){
                builder.set("music_id", musicId?:"")
            }
            if(!TextUtils.isEmpty(hash)){
                builder.set("hash", hash?:"")
            }

            val musicApi = RetrofitService.createApi(MusicApi::class.java)
            val apiResponse = musicApi.addMusicToList(builder)
            if (apiResponse != null) {
                if (apiResponse.code == 1000) {
                    return apiResponse.data as MusicOptionEntity
                } else {
                    ToastToolKit.showShort(apiResponse.message)
                }
            }
            null
        }catch (e: Exception){
            ToastToolKit.showShort(e.message)
            e.printStackTrace()
            null
        }
    }

    /**
     * Asks for one page of at most 20 songs, passing pageNum unchanged as skip; for example,
     * pageNum 2 sends skip=2 and limit=20.
     */
    suspend fun getSongList(plistId: Int, pageNum: Int): MusicListParseBean.Data? {
        return try {
            val musicApi = RetrofitService.createApi(MusicApi::class.java)
            val builder = RequestBuilder()
                    .set("plist_id", plistId)
                    .set("skip", pageNum)
                    .set("limit", 20)
            val apiResponse = musicApi.getSongList(builder)
            if (apiResponse != null) {
                if (apiResponse.code == 1000) {
                    return apiResponse.data as MusicListParseBean.Data
                } else {
                    ToastToolKit.showShort(apiResponse.message)
                }
            }
            null
        } catch (e: Exception) {
            ToastToolKit.showShort(e.message)
            e.printStackTrace()
            null
        }
    }

    /**
     * Sends the same plist_id, skip and limit parameters as getSongList, but to a different
     * endpoint, and casts the result to SongListBean.Data instead.
     */
    suspend fun getSongListData(plistId: Int, pageNum: Int): SongListBean.Data?{
        return try{
            val musicApi = RetrofitService.createApi(MusicApi::class.java)
            val builder = RequestBuilder()
                    .set("plist_id", plistId)
                    .set("skip", pageNum)
                    .set("limit", 20)
            val apiResponse = musicApi.getSongListData(builder)
            if (apiResponse != null) {
                if (apiResponse.code == 1000) {
                    return apiResponse.data as SongListBean.Data
                } else {
                    ToastToolKit.showShort(apiResponse.message)
                }
            }
            null
        }catch (e: Exception){
            e.printStackTrace()
            null
        }
    }

    /**
     * Adds several songs in one request; songIds and musicIds go out whole under song_ids and
     * music_ids, with no check of their lengths or contents.
     */
    suspend fun addMusicToMusicList(plistId: Int, songIds: List<String>, musicIds: List<String>): MusicOptionEntity? {
        return try {
            val musicApi = RetrofitService.createApi(MusicApi::class.java)
            val builder = RequestBuilder()
                    .set("plist_id", plistId)
                    .set("song_ids", songIds)
                    .set("music_ids", musicIds)
            val apiResponse = musicApi.addMusicToMusicList(builder)
            if (apiResponse != null) {
                if (apiResponse.code == 1000) {
                    return apiResponse.data as MusicOptionEntity
                } else {
                    ToastToolKit.showShort(apiResponse.message)
                }
            }
            null
        } catch (e: Exception) {
            ToastToolKit.showShort(e.message)
            e.printStackTrace()
            null
        }
    }

    /**
     * song_ids is always sent, and the result is null on rejection or error, as in the other list
     * operations.
     */
    suspend fun deleteMusicFromList(listId: Int, songId: List<String>, musicIds: List<String>) : MusicOptionEntity? {
        return try{
            val builder = RequestBuilder()
                    .set("plist_id", listId)
                    .set("song_ids", songId)
            // music ids are only sent when none of them is empty
            if(!musicIds.contains("")){
                // An empty musicIds list contains no "", so it is still sent as an empty list. A
                // list such as ["7", ""] drops music_ids altogether, and only song_ids go out.
                builder.set("music_ids", musicIds)
            }
            val musicApi = RetrofitService.createApi(MusicApi::class.java)
            val apiResponse = musicApi.deleteMusicFromMusicList(builder)
            if (apiResponse != null) {
                if (apiResponse.code == 1000) {
                    return apiResponse.data as MusicOptionEntity
                } else {
                    ToastToolKit.showShort(apiResponse.message)
                }
            }
            null
        }catch (e:Exception){
            ToastToolKit.showShort(e.message)
            e.printStackTrace()
            null
        }
    }
}
