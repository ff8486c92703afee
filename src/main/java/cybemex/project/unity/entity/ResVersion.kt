/*
 * Holds two nullable String-to-Int maps and a nested Data holder with two Int fields, with no
 * logic.
 */
package cybemex.project.unity.entity

import java.util.HashMap

class ResVersion {

    var res_version: HashMap<String, Int>? = null
    var resVersions: HashMap<String, Int>? = null

    class Data {
        var basic: Int = 0
        var ktv: Int = 0
    }

}
