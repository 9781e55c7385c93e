package unnamed

import com.bytedance.topgo.network.error.ActionError

/* EventBus events of the client core (posted by services/listeners, received by screens). */

/** The upgrade download's percent (MainActivity's progress dialog; AboutActivity reads IntHolder). */
class UpgradeProgressEvent(@JvmField val progress: Int)

/** The upgrade download failed (MainActivity closes its progress dialog). */
class UpgradeFailEvent(@JvmField val message: String?)

/** The vibrate switch of the settings page changed (MainActivity re-reads it). */
class VibrateChangeEvent

/** A request failed with a server action error (e.g. the node list's 115017). */
class ActionErrorEvent(@JvmField val error: ActionError)

/** The disaster-tolerance check switched the server domain (screens reload what they show). */
class DomainSwitchEvent
