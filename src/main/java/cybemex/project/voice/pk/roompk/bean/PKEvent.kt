package cybemex.project.voice.pk.roompk.bean

/**
 * Posted when a room PK's scores change, so open rank views refresh.
 */
class PKEvent
