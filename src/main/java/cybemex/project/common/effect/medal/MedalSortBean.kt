package cybemex.project.common.effect.medal

import com.mirezo.action.Keepable
import cybemex.project.common.model.UserInfoResult

/**
 * The user's medals for the sorting page: those worn, in their order (sort), and all owned (origin).
 */
class MedalSortBean(
        var sort: List<UserInfoResult.MedalEffect>,
        var origin: List<UserInfoResult.MedalEffect>
) : Keepable
