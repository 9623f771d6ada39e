package base

import app.base.AppActivity

/** The app's activities: AppActivity's loading overlay under the name the screens use. */
open class BaseActivity : AppActivity()
