package cybemex.project.voice.pk.roompk.bean

/**
 * Posted when a PK starts or stops, so PK menus recompute their labels.
 */
class PKStateEvent
