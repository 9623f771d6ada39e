package customtabs

/** The browser package chosen for Custom Tabs, once found; null while none is. */
var customTabsPackage: String? = null
