/*
 * Declares suspending Retrofit calls for playlist ("歌单") management: fetching, creating, editing
 * and deleting playlists, and adding, copying and deleting their songs. Each result is wrapped in
 * ApiResponse. Calls must run inside a coroutine. Single values such as a name or id go as query
 * parameters, and multi-field requests go as a RequestBuilder body.
 */
package cybemex.project.music.api

import cybemex.project.music.MusicListParseBean
import cybemex.project.music.SongListBean
import cybemex.project.music.entity.MusicListEntity
import cybemex.project.music.entity.MusicListInfo
import cybemex.project.music.entity.MusicOptionEntity
import cybemex.project.network.ApiResponse
import cybemex.project.network.RequestBuilder

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Paths starting with "/" resolve from the root of the base URL's host. The edit path has no
 * leading slash, so it resolves relative to the base URL's own path.
 */
interface MusicApi {

    /**
     * 获取播放列表(歌单)
     */
    @GET("/song/opt/get_play_list")
    suspend fun fetchMusicList(): ApiResponse<MusicListEntity>

    /**
     * 创建歌单
     */
    @POST("/song/opt/create_play_list")
    suspend fun createMusicList(@Query("list_name") name: String): ApiResponse<MusicListInfo>

    /**
     * 删除播放列表
     */
    @POST("/song/opt/delete_play_list")
    suspend fun deleteMusicList(@Query("plist_id") id: Int): ApiResponse<MusicOptionEntity>

    /**
     * 将歌单里的歌曲添加到另一个歌单
     */
    @POST("/song/opt/add_play_list_music_to_another")
    suspend fun addMusicToMusicList(@Body body: RequestBuilder): ApiResponse<MusicOptionEntity>


    /**
     * 添加音乐到歌单
     */
    @POST("/song/opt/add_to_play_list")
    suspend fun addMusicToList(@Body body: RequestBuilder): ApiResponse<MusicOptionEntity>


    /**
     * 编辑歌单
     */
    @POST("song/opt/update_play_list_info")
    suspend fun editMusicList(@Body body: RequestBuilder): ApiResponse<MusicOptionEntity>

    /**
     * 删除歌单里面的音乐
     */
    @POST("/song/opt/delete_song")
    suspend fun deleteMusicFromMusicList(@Body body: RequestBuilder): ApiResponse<MusicOptionEntity>

    /**
     * 获取音乐列表
     */
    @POST("/song/opt/get_song_list")
    suspend fun getSongList(@Body body: RequestBuilder): ApiResponse<MusicListParseBean.Data>


    /**
     * Hits the same endpoint as getSongList but parses the reply into SongListBean.Data instead,
     * so callers choose the response model.
     */
    @POST("/song/opt/get_song_list")
    suspend fun getSongListData(@Body body: RequestBuilder): ApiResponse<SongListBean.Data>

}
