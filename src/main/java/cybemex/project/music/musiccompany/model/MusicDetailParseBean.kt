/*
 * Holds a parsed music detail response: a numeric code, a message and one MusicDataEntity.
 */
package cybemex.project.music.musiccompany.model

import com.mirezo.action.Keepable

import java.io.Serializable

import cybemex.project.music.daoentity.MusicDataEntity

class MusicDetailParseBean : Keepable, Serializable {
    var code = 0
    var message = ""
    var data = MusicDataEntity()
}
