/*
 * Keeps the app's share content in memory as publicShareCase, a set of per-scene lists of
 * ShareBean, seeded from a cached JSON file and then refreshed by a GET request. initShareContent
 * first calls initLocal to load the cache, then appends a stored version to the URL. On a
 * non-empty response it parses the JSON, prefetches icons, stores the new version, passes a square
 * share entry to UnifiedBridgeHelper.sendShareJumpTypesToRN and rewrites the cache. Each
 * get...ShareContent method returns a random entry from one list, or null, and getShareContent
 * maps a type string to one of them.
 */
package cybemex.project.common.share

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils

import cn.sytarex.support.GsonHelper

import com.garteria.FileToolKit
import com.garteria.PLog
import com.garteria.PicassoUtils
import com.garteria.StorageToolKit
import com.nornedex.GlobalUserState
import com.norvenex.transport.RequestTask
import com.mirezo.MD5ToolKit

import java.io.File
import java.io.Serializable
import java.util.Random

import cybemex.project.MainApplication
import cybemex.project.common.union.UnifiedBridgeHelper
import cybemex.project.common.utils.ImageUtils

object PublicShareManager : Serializable {

    /**
     * Null until initLocal or a network response fills it; every getter reads it with !! inside a
     * try, so null here makes them return null rather than throw. A response that Gson parses to
     * null also resets it to null.
     */
    var publicShareCase: PublicShareCase? = null

    val TAG: String = "PublicShareManager"
    /**
     * Resolved once when the object is first touched, so MainApplication.getInstance() must
     * already be available by then; the trailing separator lets the directory and file name be
     * passed separately to FileToolKit.
     */
    private val shareFileDir = StorageToolKit.GetStoragePath(MainApplication.getInstance(), "werewolf_share") + File.separator
    /**
     * The MD5 of a fixed string, so the cache file name is the same on every run and initLocal
     * finds what initShareContent wrote.
     */
    private val shareFileName = MD5ToolKit.getStringMD5("share_json")

    private val shareVersionSp = "share_version_sp"
    private val shareVersionName = "share_version"

    /**
     * The caller must pass a URL that ends where the version value belongs, because the version is
     * appended with no separator, e.g. url "…?v=" with version "12" requests "…?v=12".
     */
    fun initShareContent(url: String) {
        initLocal();
        //=====加载分享版本 sp=======
        val sp = MainApplication.getInstance().getSharedPreferences(shareVersionSp, Context.MODE_PRIVATE)
        // Defaults to "0" when no version has been stored yet, the same value resetShareVersion
        // writes.
        var shareVersion = sp.getString(shareVersionName, "0")
        // A stored version is only sent when initLocal actually produced content to go with it;
        // with no usable cache "0" is sent, so a missing or unreadable cache file is not paired
        // with a newer version number.
        if (publicShareCase == null) {
            shareVersion = "0"
        }
        PLog.e(TAG, "initShareContent: url = $url$shareVersion")
        // Authenticated with the current user's token; the interceptor returns true on every path,
        // including empty responses and parse errors.
        RequestTask.create()
                .isGet(true)
                .withToken(GlobalUserState.getGlobalState().getToken())
                .request(url + shareVersion)
                .interceptor { response: String? ->
                    PLog.e(TAG, "response = $response")
                    // A null or empty response changes nothing: publicShareCase, the stored
                    // version and the cache file all keep their previous values.
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            // If parsing throws, the assignment never happens, so the content
                            // loaded by initLocal stays in place and the catch below only logs.
                            publicShareCase = GsonHelper.parseJsonToBean(response, PublicShareCase::class.java)
                            // Runs before the null check; with a null result every getter returns
                            // null, so no icon is fetched.
                            loadAllIcon()
                            // If data is missing, the !! access throws, and the catch skips both
                            // the version update and the cache write below.
                            if (publicShareCase != null) {
                                //记录最新的版本
                                sp.edit().putString(shareVersionName, publicShareCase!!.data.version).apply()
                                //将最新的广场分享信息发送给RN
                                val shareBean = getSquareShareContent()
                                // getSquareShareContent picks a random square entry, so repeated
                                // refreshes may send different entries; nothing is sent when the
                                // square list is missing or empty.
                                if (shareBean != null) {
                                    UnifiedBridgeHelper.sendShareJumpTypesToRN(shareBean)
                                }
                            }
                            // Reached only after parsing and the steps above finished without
                            // throwing; the raw response is stored, not a re-serialised object,
                            // and initLocal parses it again on the next start.
                            FileToolKit.writeStringIntoFile(shareFileDir, shareFileName, response)
                            PLog.e(TAG, "publicShareCase = $publicShareCase")
                        } catch (e: Exception) {
                            PLog.e(TAG, "error occur when parse share response, error is ${e.message}")
                        }
                    }
                    true
                }
                .build().execute()
    }

    /**
     * Forces the next initShareContent to send version "0" even when a cache exists. In-memory
     * content and the cache file are left untouched.
     */
    fun resetShareVersion() {
        //=====加载分享版本 sp=======
        val sp = MainApplication.getInstance().getSharedPreferences(shareVersionSp, Context.MODE_PRIVATE)
        sp.edit().putString(shareVersionName, "0").apply()
    }

    /**
     * Must run before the request so that the null check on publicShareCase in initShareContent
     * reflects the cache. An empty or unreadable file leaves any content already in memory, while
     * a file that fails to parse sets it to null.
     */
    private fun initLocal() {
        //======缓存分享文件==================
        try {
            var shareJson = FileToolKit.getStringFromFile(shareFileDir, shareFileName);
            PLog.e(TAG, "shareJson = $shareJson")
            if (!TextUtils.isEmpty(shareJson)) {
                publicShareCase = try {
                    GsonHelper.parseJsonToBean(shareJson, PublicShareCase::class.java)
                } catch (e: Exception) {
                    null
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        PLog.e(TAG, "publicShareCase = $publicShareCase")
    }

    /**
     * Picks a uniform random index from app_share, e.g. a list of 3 gives nextInt(3) in 0..2. An
     * empty list makes nextInt(0) throw IllegalArgumentException, and a null publicShareCase
     * throws at !!; both are caught and turned into null.
     */
    fun getAppShareContent(): PublicShareCase.ShareBean? {
        return try {
            if (publicShareCase!!.data.data.app_share != null) {
                val random = Random()
                val position = random.nextInt(publicShareCase!!.data.data.app_share.size)
                publicShareCase!!.data.data.app_share[position]
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Same random pick over game_room; a null case, null list or empty list all give null.
     */
    fun getGameRoomShareContent(): PublicShareCase.ShareBean? {
        try {
            if (publicShareCase!!.data.data.game_room != null) {
                val random = Random()
                val position = random.nextInt(publicShareCase!!.data.data.game_room.size)
                return publicShareCase!!.data.data.game_room[position]
            }
        } catch (e: Exception) {
            return null
        }
        return null

    }

    /**
     * Same random pick over audio_room, with null for a missing or empty list.
     */
    fun getVoiceRoomShareContent(): PublicShareCase.ShareBean? {
        try {
            if (publicShareCase!!.data.data.audio_room != null) {
                val random = Random()
                val position = random.nextInt(publicShareCase!!.data.data.audio_room.size)
                return publicShareCase!!.data.data.audio_room[position]
            }
        } catch (e: Exception) {
            return null
        }
        return null

    }

    /**
     * Same random pick over flight_room; loadAllIcon does not call this getter, so its icons are
     * not prefetched.
     */
    fun getFlightRoomShareContent(): PublicShareCase.ShareBean? {
        try {
            if (publicShareCase!!.data.data.flight_room != null) {
                val random = Random()
                val position = random.nextInt(publicShareCase!!.data.data.flight_room.size)
                return publicShareCase!!.data.data.flight_room[position]
            }
        } catch (e: Exception) {
            return null
        }
        return null
    }

    /**
     * Same random pick over mini_game; also not prefetched by loadAllIcon.
     */
    fun getMinigameShareContent(): PublicShareCase.ShareBean? {
        try {
            if (publicShareCase!!.data.data.mini_game != null) {
                val random = Random()
                val position = random.nextInt(publicShareCase!!.data.data.mini_game.size)
                return publicShareCase!!.data.data.mini_game[position]
            }
        } catch (e: Exception) {
            return null
        }
        return null
    }

    /**
     * Same random pick over private_room.
     */
    fun getPrivategameShareContent(): PublicShareCase.ShareBean? {
        try {
            if (publicShareCase!!.data.data.private_room != null) {
                val random = Random()
                val position = random.nextInt(publicShareCase!!.data.data.private_room.size)
                return publicShareCase!!.data.data.private_room[position]
            }
        } catch (e: Exception) {
            return null
        }
        return null
    }

    /**
     * Reads undercover_room, a different list from the undercover_room_new list used by
     * getSpyRoomShareContent.
     */
    fun getSpyInVoiceShareContent(): PublicShareCase.ShareBean? {
        try {
            if (publicShareCase!!.data.data.undercover_room != null) {
                val random = Random()
                val position = random.nextInt(publicShareCase!!.data.data.undercover_room.size)
                return publicShareCase!!.data.data.undercover_room[position]
            }
        } catch (e: Exception) {
            return null
        }

        return null
    }

    /**
     * Reads undercover_room_new; a null list falls through to the final return null.
     */
    fun getSpyRoomShareContent(): PublicShareCase.ShareBean? {
        try {
            if (publicShareCase!!.data.data.undercover_room_new != null) {
                val random = Random()
                val position = random.nextInt(publicShareCase!!.data.data.undercover_room_new.size)
                return publicShareCase!!.data.data.undercover_room_new[position]
            }
        } catch (e: Exception) {
            return null
        }

        return null
    }

    /**
     * Same random pick over mini_game_lobby; the return null inside the try gives the same result
     * as the fall-through form used by the other getters.
     */
    fun getLobbyShareContent(): PublicShareCase.ShareBean? {
        try {
            if (publicShareCase!!.data.data.mini_game_lobby != null) {
                val random = Random()
                val position = random.nextInt(publicShareCase!!.data.data.mini_game_lobby.size)
                return publicShareCase!!.data.data.mini_game_lobby[position]
            }
            return null
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Same random pick over red_packet, with null for a missing or empty list.
     */
    fun getRedPacketShareContent(): PublicShareCase.ShareBean? {
        try {
            if (publicShareCase!!.data.data.red_packet != null) {
                val random = Random()
                val position = random.nextInt(publicShareCase!!.data.data.red_packet.size)
                return publicShareCase!!.data.data.red_packet[position]
            }
            return null
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Same random pick over fm_room.
     */
    fun getFMRoomShareContent(): PublicShareCase.ShareBean? {
        try {
            if (publicShareCase!!.data.data.fm_room != null) {
                val random = Random()
                val position = random.nextInt(publicShareCase!!.data.data.fm_room.size)
                return publicShareCase!!.data.data.fm_room[position]
            }
        } catch (e: Exception) {
            return null
        }

        return null
    }

    /**
     * Same random pick over square; initShareContent also calls it after each successful refresh.
     */
    fun getSquareShareContent(): PublicShareCase.ShareBean? {
        try {
            if (publicShareCase!!.data.data.square != null) {
                val random = Random()
                val position = random.nextInt(publicShareCase!!.data.data.square.size)
                return publicShareCase!!.data.data.square[position]
            }
        } catch (e: Exception) {
            return null
        }
        return null
    }

    /**
     * Same random pick over solo_room.
     */
    fun getSoloRoomShareContent(): PublicShareCase.ShareBean? {
        try {
            if (publicShareCase!!.data.data.solo_room != null) {
                val random = Random()
                val position = random.nextInt(publicShareCase!!.data.data.solo_room.size)
                return publicShareCase!!.data.data.solo_room[position]
            }
        } catch (e: Exception) {
            return null
        }
        return null
    }

    /**
     * Reads the rocket_turtle list.
     */
    fun getFireFoxRoomShareContent(): PublicShareCase.ShareBean? {
        try {
            if (publicShareCase!!.data.data.rocket_turtle != null) {
                val random = Random()
                val position = random.nextInt(publicShareCase!!.data.data.rocket_turtle.size)
                return publicShareCase!!.data.data.rocket_turtle[position]
            }
        } catch (e: Exception) {
            return null
        }
        return null
    }

    /**
     * Same random pick over share_add_friends; this is the only getter reachable through
     * getShareContent.
     */
    fun getFriendShareContent(): PublicShareCase.ShareBean? {
        try {
            if (publicShareCase!!.data.data.share_add_friends != null) {
                val random = Random()
                val position = random.nextInt(publicShareCase!!.data.data.share_add_friends.size)
                return publicShareCase!!.data.data.share_add_friends[position]
            }
        } catch (e: Exception) {
            return null
        }
        return null
    }

    /**
     * Reads the clocktower_room list.
     */
    fun getBloodRoomShareContent(): PublicShareCase.ShareBean? {
        try {
            if (publicShareCase!!.data.data.clocktower_room != null) {
                val random = Random()
                val position = random.nextInt(publicShareCase!!.data.data.clocktower_room.size)
                return publicShareCase!!.data.data.clocktower_room[position]
            }
        } catch (e: Exception) {
            return null
        }
        return null
    }


    /**
     * Only "share_add_friends" is mapped; any other string, including the names of the other
     * lists, returns null.
     */
    fun getShareContent(type: String): PublicShareCase.ShareBean? {
        when (type) {
            "share_add_friends" -> return getFriendShareContent()
            else -> {
                return null
            }
        }
    }

    /**
     * Called after each parse in initShareContent. For each list it covers, it fetches the icon of
     * one randomly chosen entry, so other entries of the same list are not fetched, and a later
     * getter call may return an entry whose icon was not fetched.
     */
    private fun loadAllIcon() {
        val appShareBean: PublicShareCase.ShareBean? = getAppShareContent()
        if (appShareBean != null) {
            // The callback converts the loaded bitmap to bytes and passes share_icon itself as the
            // first argument of FileToolKit.saveFile; the same pattern repeats for every block
            // below.
            PicassoUtils.getImage(MainApplication.getInstance(), appShareBean.share_icon) {
                FileToolKit.saveFile(appShareBean.share_icon, ImageUtils.bitmapToByteArray(it))
            }
        }
        val gameRoomShareBean: PublicShareCase.ShareBean? = getGameRoomShareContent()
        if (gameRoomShareBean != null) {
            PicassoUtils.getImage(MainApplication.getInstance(), gameRoomShareBean.share_icon, {
                FileToolKit.saveFile(gameRoomShareBean.share_icon, ImageUtils.bitmapToByteArray(it))
            })
        }

        val voiceRoomShareBean = getVoiceRoomShareContent()
        if (voiceRoomShareBean != null) {
            PicassoUtils.getImage(MainApplication.getInstance(), voiceRoomShareBean.share_icon, {
                FileToolKit.saveFile(voiceRoomShareBean.share_icon, ImageUtils.bitmapToByteArray(it))
            })
        }

        // Prefetches from undercover_room_new here and from undercover_room in the next block, so
        // both lists are covered.
        val spyRoomShareBean = getSpyRoomShareContent()
        if (spyRoomShareBean != null) {
            PicassoUtils.getImage(MainApplication.getInstance(), spyRoomShareBean.share_icon, {
                FileToolKit.saveFile(spyRoomShareBean.share_icon, ImageUtils.bitmapToByteArray(it))
            })
        }

        val spyInVoiceShareBean = getSpyInVoiceShareContent()
        if (spyInVoiceShareBean != null) {
            PicassoUtils.getImage(MainApplication.getInstance(), spyInVoiceShareBean.share_icon, {
                FileToolKit.saveFile(spyInVoiceShareBean.share_icon, ImageUtils.bitmapToByteArray(it))
            })
        }
        val privategameShareBean = getPrivategameShareContent()
        if (privategameShareBean != null) {
            PicassoUtils.getImage(MainApplication.getInstance(), privategameShareBean.share_icon, {
                FileToolKit.saveFile(privategameShareBean.share_icon, ImageUtils.bitmapToByteArray(it))
            })
        }

        // The lobby, red packet and FM blocks follow the same pattern; a null entry from an empty
        // or missing list simply skips its fetch.
        val lobbyShare = getLobbyShareContent()
        if (lobbyShare != null) {
            PicassoUtils.getImage(MainApplication.getInstance(), lobbyShare.share_icon, {
                FileToolKit.saveFile(lobbyShare.share_icon, ImageUtils.bitmapToByteArray(it))
            })
        }

        val redPacketShare = getRedPacketShareContent()
        if (redPacketShare != null) {
            PicassoUtils.getImage(MainApplication.getInstance(), redPacketShare.share_icon, {
                FileToolKit.saveFile(redPacketShare.share_icon, ImageUtils.bitmapToByteArray(it))
            })
        }

        val fmShare = getFMRoomShareContent()
        if (fmShare != null) {
            PicassoUtils.getImage(MainApplication.getInstance(), fmShare.share_icon, {
                FileToolKit.saveFile(fmShare.share_icon, ImageUtils.bitmapToByteArray(it))
            })
        }

        val soloRoomShareBean = getSoloRoomShareContent()
        if (soloRoomShareBean != null) {
            PicassoUtils.getImage(MainApplication.getInstance(), soloRoomShareBean.share_icon, {
                FileToolKit.saveFile(soloRoomShareBean.share_icon, ImageUtils.bitmapToByteArray(it))
            })
        }

        val fireFoxRoomShareBean = getFireFoxRoomShareContent()
        if (fireFoxRoomShareBean != null) {
            PicassoUtils.getImage(MainApplication.getInstance(), fireFoxRoomShareBean.share_icon, {
                FileToolKit.saveFile(fireFoxRoomShareBean.share_icon, ImageUtils.bitmapToByteArray(it))
            })
        }

        // Last block; flight_room, mini_game, square and share_add_friends have no block in this
        // method.
        val bloodRoomShareBean = getBloodRoomShareContent()
        if (bloodRoomShareBean != null) {
            PicassoUtils.getImage(MainApplication.getInstance(), bloodRoomShareBean.share_icon, {
                FileToolKit.saveFile(bloodRoomShareBean.share_icon, ImageUtils.bitmapToByteArray(it))
            })
        }
    }
}
