package unnamed

/** The upgrade APK is downloaded at filePath and can be installed. */
class InstallApkEvent(@JvmField val filePath: String)
