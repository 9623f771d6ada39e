package base

import app.ui2.AppActivity

/** The app's activities: AppActivity's loading overlay under the name the screens use. */
open class BaseActivity : AppActivity()
