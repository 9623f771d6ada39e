package widget

/** What a click does, for ActionViewClickListener's other actions. */
fun interface ClickAction {
    fun perform()
}
