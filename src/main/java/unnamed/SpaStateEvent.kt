package unnamed

/** Posted when the SPA knock was refused, so the user is asked for the auth code again. */
class SpaStateEvent
