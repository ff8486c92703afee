/*
 * Declares an empty class with no fields or methods.
 */
package cybemex.project.common.model

class TCCloseEvent
