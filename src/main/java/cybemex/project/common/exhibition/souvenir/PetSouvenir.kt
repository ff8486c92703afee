/*
 * A souvenir subtype that adds nothing of its own, handing every constructor argument straight to
 * Souvenir.
 */
package cybemex.project.common.exhibition.souvenir

class PetSouvenir : Souvenir {

    constructor(souvenirType: String?, souvenirCount: Int, mainType: String) : super(souvenirType, souvenirCount, mainType)

    constructor(souvenirType: String?, souvenirCount: Int, name: String?, image: String?, mainType: String) : super(souvenirType, souvenirCount, name, image, mainType)

}
