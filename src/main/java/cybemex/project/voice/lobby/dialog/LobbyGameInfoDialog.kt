/*
 * Shows one mini-game's icon, name, level, star grade, level progress and today's multiplayer
 * stats, with two tabs that swap between multiplayer and single-player details. The init block
 * sizes the window, inflates the layout, binds the views, fills the data, then wires the
 * listeners, in that order. initData and initListener both rely on the fields initView has set.
 * Multiplayer stats are requested once when the dialog is built, while the single-player best
 * score is requested each time the single tab is tapped. The other buttons open help or ranking
 * web pages, launch a single-game room, or share the lobby and close the dialog.
 */
package cybemex.project.voice.lobby.dialog

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.R
import com.garteria.PicassoUtils
import com.garteria.transport.TransportHelper
import com.garteria.view.ScreenUtils
import com.nornedex.GlobalUserState
import com.norvenex.transport.URLManager

import cybemex.project.ProjectConfig
import cybemex.project.common.activity.RoomLaunchActivity
import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.model.minigame.MiniGameItem
import cybemex.project.common.share.PublicShareManager
import cybemex.project.common.share.ShareBridgeData
import cybemex.project.common.share.SharePoolManager
import cybemex.project.common.utils.setOnClickListenerWithProtector
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.view.GradeView
import cybemex.project.common.web.WebViewActivity
import cybemex.project.minigame.MiniGamesApiManager
import cybemex.project.minigame.model.MiniGamesListResult
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.lobby.data.LobbyDataStock

/**
 * The game supplies the icon, name, type, help path and single flag used throughout; root is
 * handed to TransportHelper under the key "lobby_content_view" when sharing, and only if lobby
 * share content exists.
 */
class LobbyGameInfoDialog(
    context: Context,
    val game: MiniGameItem,
    val root: View
) : SafeDialog(context, R.style.DarkDialog) {
    /**
     * The view fields stay null until initView runs, and every later use goes through ?., so a
     * view missing from the layout is skipped rather than crashing.
     */
    private var mGameIcon: ImageView? = null
    private var mGameName: TextView? = null
    private var mGameLv: TextView? = null
    private var mGameStars: GradeView? = null
    private var mGameProgress: ProgressBar? = null
    private var mGameProgressCount: TextView? = null
    private var mGameIns: ImageView? = null
    private var mGameRank: ImageView? = null
    private var mGameMultiIcon: ImageView? = null
    private var mGameSingleMultiIcon: ImageView? = null

    private var mGameMulti: TextView? = null
    private var mGameMultiDetail: View? = null
    private var mGameSingle: TextView? = null
    private var mGameSingleDetail: View? = null


    private var mGameTodayCount: TextView? = null
    private var mGameTodayWin: TextView? = null
    private var mGameTodayLose: TextView? = null
    private var mGameTodayWinWin: TextView? = null
    private var mGameTodayHighWin: TextView? = null
    private var mGameTodayRank: TextView? = null


    private var mGameBestScore: TextView? = null

    private var mGameSingleStart: View? = null
    private var mGameHigh: View? = null
    private var mGameFriend: View? = null


    init {
        val width = ScreenUtils.dip2px(360f)
        val attributes = window!!.attributes
        // The dialog uses 360dp only if that leaves more than a quarter of the screen free, and
        // otherwise 95% of the screen width; with a 1080px screen and 720px for 360dp, 360 > 270
        // gives 720px, while a 900px screen gives 180 > 225 false, so 855px.
        if (ScreenUtils.getScreenWidth() - width > (ScreenUtils.getScreenWidth() * 0.25f).toInt()) {
            attributes.width = width
        } else {
            attributes.width = (ScreenUtils.getScreenWidth() * 0.95f).toInt()
        }
        // Writing the attributes back to the window is what applies the new width.
        window!!.attributes = attributes
        // The layout is inflated with no parent and then set as the content view directly.
        val v = LayoutInflater.from(context).inflate(R.layout.lobby_game_info_dialog, null)
        v.isFocusable = true
        v.isFocusableInTouchMode = true
        setContentView(v)
        initView(v)
        initData()
        initListener()
    }

    private fun initView(v: View) {
        mGameIcon = v.findViewById(R.id.lobby_title_icon)
        mGameName = v.findViewById(R.id.lobby_title)
        mGameLv = v.findViewById(R.id.lobby_lv)
        mGameStars = v.findViewById(R.id.gradeView)
        mGameProgress = v.findViewById(R.id.lobby_progress)
        mGameProgressCount = v.findViewById(R.id.lobby_progress_text)
        mGameIns = v.findViewById(R.id.lobby_ins)
        mGameRank = v.findViewById(R.id.lobby_rank)
        mGameMulti = v.findViewById(R.id.multi)
        mGameMultiIcon = v.findViewById(R.id.multi_icon)
        mGameSingle = v.findViewById(R.id.single)
        mGameSingleMultiIcon = v.findViewById(R.id.single_icon)
        mGameMultiDetail = v.findViewById(R.id.multi_details)
        mGameTodayCount = v.findViewById(R.id.today_count_num)
        mGameTodayWin = v.findViewById(R.id.today_win_num)
        mGameTodayLose = v.findViewById(R.id.today_lose_num)
        mGameTodayWinWin = v.findViewById(R.id.today_win_win_count)
        mGameTodayHighWin = v.findViewById(R.id.today_high_win_num)
        mGameTodayRank = v.findViewById(R.id.today_rank_num)
        mGameSingleDetail = v.findViewById(R.id.single_details)
        mGameBestScore = v.findViewById(R.id.best_score_count)
        mGameSingleStart = v.findViewById(R.id.single_game)
        mGameHigh = v.findViewById(R.id.high)
        mGameFriend = v.findViewById(R.id.friend)
    }

    private fun initData() {
        PicassoUtils.loadImageCenterInside(
            context,
            game.icon,
            150,
            150,
            mGameIcon,
            R.mipmap.gift_placeholder
        )
        mGameName?.text = game.name
        // The single flag decides whether the single tab, start button and rank icon appear. The
        // multi tab is disabled when there is no single mode, since it is then the only tab.
        if (game.single) {
            mGameSingle?.visibility = View.VISIBLE
            mGameMulti?.isEnabled = true
            mGameSingleStart?.visibility = View.VISIBLE
            mGameRank?.visibility = View.VISIBLE
        } else {
            mGameSingle?.visibility = View.GONE
            mGameMulti?.isEnabled = false
            mGameSingleStart?.visibility = View.GONE
            mGameRank?.visibility = View.GONE
        }
        updateMultiGameInfo()
    }

    private fun updateMultiGameInfo() {
        // The callback updates views only when there is no error, the result is non-null and it
        // carries mini_game_scores; otherwise the layout's default texts remain.
        MiniGamesApiManager.GetMiniGamesList { result: MiniGamesListResult?, ex: Exception? ->
            if (ex == null && result != null) {
                if (result.mini_game_scores != null) {
                    // View updates run inside runSafely because this code runs in an async
                    // callback, and the try/catch prints any exception thrown while filling the
                    // views.
                    runSafely {
                        try {
                            // Scores are keyed by game.type; a missing entry makes score null,
                            // which skips the today and rank blocks and falls into the default
                            // LV.1 branch.
                            val score = result.mini_game_scores.datas?.get(game.type)
                            if (score?.today_data != null) {
                                mGameTodayCount?.text = score.today_data!!.total.toString()
                                mGameTodayWin?.text = score.today_data!!.win.toString()
                                mGameTodayLose?.text = score.today_data!!.lost.toString()
                                mGameTodayWinWin?.text = score.today_data!!.cont_win.toString()
                                mGameTodayHighWin?.text = score.today_data!!.max_cont_win.toString()
                            }
                            // Rank is zero-based, so 0 shows as 1; a negative rank leaves the text
                            // unchanged.
                            if (score?.rank != null && score.rank >= 0) {
                                mGameTodayRank?.text = (score.rank + 1).toString()
                            }
                            if (score?.level != null) {
                                mGameLv?.text = "LV.${score.level!!.`val`}"
                                // The config row is chosen by level minus one, and its third
                                // column is the points per star. Subtracting the points already
                                // spent on earned stars gives progress toward the next star. For
                                // example, score 130, 2 stars and 50 per star give 30, shown
                                // against 50.
                                val nextUpStars = LobbyDataStock.getInstance().mConfig[score.level!!.`val` - 1][2]
                                val currentPoint = score.level!!.score - score.level!!.star * nextUpStars
                                mGameProgressCount?.text = MessageUtils.getString(
                                    R.string.str_lobby_scores, currentPoint, nextUpStars
                                )
                                // Integer percent of the current star; continuing the example,
                                // 30*100/50 = 60. A zero divisor or a level outside the config
                                // rows throws, which the catch below absorbs.
                                val percent = currentPoint * 100 / nextUpStars
                                // A percent of 0 or less leaves the progress bar's drawable and
                                // value untouched. Otherwise, below 30 uses the small drawable,
                                // below 65 the middle one (60 lands here), and anything higher the
                                // full one.
                                if (percent > 0) {
                                    if (percent < 30) {
                                        mGameProgress?.progressDrawable = ContextCompat.getDrawable(
                                            context, R.drawable.drawable_game_info_progress_small
                                        )
                                    } else if (percent < 65) {
                                        mGameProgress?.progressDrawable = ContextCompat.getDrawable(
                                            context, R.drawable.drawable_game_info_progress_middle
                                        )
                                    } else {
                                        mGameProgress?.progressDrawable = ContextCompat.getDrawable(
                                            context, R.drawable.drawable_game_info_progress
                                        )
                                    }
                                    mGameProgress?.progress = percent
                                }
                                mGameStars?.setGrade(score.level!!.star.toFloat(), false, false)
                            } else {
                                // With no level data the dialog shows level 1 with zero stars and
                                // 0 points, measured against the first config row.
                                mGameLv?.text = "LV.1"
                                mGameStars?.setGrade(0f, false, false)
                                val nextUpStars =  LobbyDataStock.getInstance().mConfig[0][2]
                                mGameProgressCount?.text = MessageUtils.getString(
                                    R.string.str_lobby_scores, 0, nextUpStars
                                )
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    /**
     * Best score arrives in thousandths and is shown as a float, so 12345 displays as "12.345".
     * Zero or negative scores leave the existing text.
     */
    private fun updateSingleGameInfo() {
        MiniGamesApiManager.GetSingleGameScore(game.type) { score, ex ->
            if (ex == null && score != null) {
                runSafely {
                    if (score.score > 0) {
                        mGameBestScore?.text = (score.score / 1000f).toString()
                    }
                }
            }
        }
    }

    private fun initListener() {
        mGameIns?.setOnClickListenerWithProtector {
            WebViewActivity.load(context, URLManager.GetDefaultURL() + game.help)
        }
        mGameRank?.setOnClickListenerWithProtector {
            WebViewActivity.loadWithTitleColor(
                context,
                URLManager.GetDefaultURL() + "/single_game_rank?game_type=${game.type}",
                "#ff9e54"
            )
        }
        // Selecting multiplayer styles the selected tab at 14dip in the darker color and the other
        // at 12dip in the lighter one, then swaps the tab icons and detail panels; the single-tab
        // listener mirrors this.
        mGameMulti?.setOnClickListenerWithProtector {
            mGameMulti?.setTextColor(ContextCompat.getColor(context, R.color.color_3B3E47))
            mGameMulti?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            mGameMultiIcon?.visibility = View.VISIBLE
            mGameSingle?.setTextColor(ContextCompat.getColor(context, R.color.color_B33B3E47))
            mGameSingle?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            mGameSingleMultiIcon?.visibility = View.GONE
            mGameMultiDetail?.visibility = View.VISIBLE
            mGameSingleDetail?.visibility = View.GONE
        }
        mGameSingle?.setOnClickListenerWithProtector {
            mGameMulti?.setTextColor(ContextCompat.getColor(context, R.color.color_B33B3E47))
            mGameMulti?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            mGameMultiIcon?.visibility = View.GONE
            mGameSingle?.setTextColor(ContextCompat.getColor(context, R.color.color_3B3E47))
            mGameSingle?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            mGameSingleMultiIcon?.visibility = View.VISIBLE
            mGameMultiDetail?.visibility = View.GONE
            mGameSingleDetail?.visibility = View.VISIBLE
            // The single-player score is fetched on every switch to this tab, not cached.
            updateSingleGameInfo()
        }
        mGameHigh?.setOnClickListenerWithProtector {
            WebViewActivity.loadWithTitleColor(
                context,
                URLManager.GetDefaultURL() + "/game_rank?game_type=${game.type}",
                "#ff9e54"
            )
        }
        // Starts a console mini-game of this type, using the current voice room id.
        mGameSingleStart?.setOnClickListenerWithProtector {
            RoomLaunchActivity.LaunchForConsoleMiniGame(context, game.type, VoiceRoomConfig.getRoomId())
        }
        mGameFriend?.setOnClickListenerWithProtector {
            // The lobby root view is stored for the share flow only when lobby share content is
            // present.
            if (PublicShareManager.getLobbyShareContent() != null) {
                TransportHelper.putTransportable("lobby_content_view", root)
            }
            // The share data carries the current user name and room id and is passed to the share
            // provider registered for the werewolf app type. The dialog then dismisses itself.
            val data = ShareBridgeData("share_from_lobby_user")
            data.userName = GlobalUserState.getGlobalState().userName
            data.roomId = VoiceRoomConfig.getRoomId()
            SharePoolManager.getProvider(ProjectConfig.APP_TYPE_WEREWOLF)
                .onGameRoomShare(context, data)
            dismiss()
        }
    }

    /**
     * Overrides SafeDialog's release hook with no work of its own.
     */
    override fun release() {
    }
}
