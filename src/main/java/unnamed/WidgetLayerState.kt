package unnamed

/** Whether a previewed widget's layers are at hand. */
sealed interface WidgetLayerState

/** The layers are at hand (built in, or downloaded): the widget can be applied. */
object AppliedState : WidgetLayerState

/** The layers are still to be loaded. */
object IdleState : WidgetLayerState
