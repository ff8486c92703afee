package cybemex.project.gdx.manifest.pet

import com.mirezo.action.Keepable

/**
 * One zip of a pet's manifest: where to fetch it and the SHA-1 its file must have.
 */
class ZipResource : Keepable {
    var zip = ""
    var zip_sha1 = ""
}
