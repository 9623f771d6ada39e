/*
 * Binds the permission screen layout to an sdkInt value and a PermissionViewModel. Each setter
 * stores its value, ORs a bit into dirtyFlags and requests a rebind. executeBindings then takes
 * and clears those bits under the object lock and updates only the views they touch. Bit 4 is a
 * full rebind, set at construction and by invalidateAll. It installs the click listener on the
 * confirm button and fills the message from a string resource, whose simple inline tags
 * bindPermissionText turns into spans. sdkInt decides whether the four optional views are shown,
 * and a confirm click launches PermissionLaunchBlock in the view model's scope.
 */
package app.ui.binding

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.text.style.TypefaceSpan
import android.text.style.UnderlineSpan
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.Px
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingComponent
import androidx.lifecycle.viewModelScope
import app.ui.HtmlTagParser
import app.ui.HtmlTagParser.Tag
import binding.BR
import binding.PermissionBinding as BasePermissionBinding
import kotlinx.coroutines.launch
import com.zendelio.order.jeonju.R
import widget.ClickCallback
import permission.PermissionLaunchBlock
import permission.PermissionViewModel
import java.util.Locale

/**
 * The base class receives the six tagged views from bindings indices 6, 5, 2, 3, 4 and 1. Index 0
 * is the root ConstraintLayout, and viewsWithIds maps further view ids to indices 7 to 35.
 */
class PermissionBinding private constructor(
    component: DataBindingComponent?,
    view: View,
    bindings: Array<Any?>
) : BasePermissionBinding(component, view, bindings[6] as TextView, bindings[5] as TextView, bindings[2] as TextView, bindings[3] as TextView, bindings[4] as TextView, bindings[1] as ImageView), ClickCallback.Listener {
    /**
     * Stays true from any setter or invalidateAll until executeBindings clears the flags.
     */
    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            return dirtyFlags != 0L
        }
    }
    /**
     * No observable fields are tracked here, so a field change never asks for a rebind.
     */
    public override fun onFieldChange(localFieldId: Int, obj: Any?, fieldId: Int): Boolean {
        return false
    }

    /**
     * Returns false for any variable id other than sdkInt and viewModel, so the caller can tell
     * this layout does not use that variable.
     */
    override fun setVariable(variableId: Int, value: Any?): Boolean {
        when (variableId) {
            BR.sdkInt -> setSdkInt(value as Int?)
            BR.viewModel -> setViewModel(value as PermissionViewModel?)
            else -> return false
        }
        return true
    }

    /**
     * Replaces, rather than ORs, the flags with bit 4, which makes executeBindings run every block
     * because both of its masks include 4.
     */
    override fun invalidateAll() {
        synchronized(this) {
            dirtyFlags = 4L
        }
        requestRebind()
    }
    /**
     * Bit 1 marks an sdkInt change. Only the visibility of the optional views depends on it.
     */
    public override fun setSdkInt(sdkInt: Int?) {
        this.sdkInt = sdkInt
        synchronized(this) {
            dirtyFlags = dirtyFlags or 1L
        }
        notifyPropertyChanged(1)
        requestRebind()
    }
    /**
     * The initial -1 is replaced with 4 by the second init block. That block must stay below this
     * declaration, because Kotlin runs property initializers and init blocks in textual order and
     * would otherwise overwrite the 4 with -1.
     */
    var dirtyFlags: Long = -1L

    /**
     * Clears the tags of the root and bound views and stores this binding under R.id.dataBinding
     * on the root view.
     */
    init {
        (bindings[0] as ConstraintLayout).setTag(null)
        confirmButton.setTag(null)
        permissionMessage.setTag(null)
        optionalTitle1.setTag(null)
        optionalTitle2.setTag(null)
        optionalDesc.setTag(null)
        optionalImage.setTag(null)
        view.setTag(R.id.dataBinding, this)
    }

    /**
     * One listener instance is shared, and it forwards confirm button clicks to onClick.
     */
    val clickHandler: ClickCallback = ClickCallback(this)

    /**
     * Placed after dirtyFlags and clickHandler, so the first rebind sees bit 4 and an initialized
     * click handler.
     */
    init {
        synchronized(this) {
            dirtyFlags = 4L
        }
        requestRebind()
    }

    /**
     * Only bit 2 is set, and executeBindings tests no mask that includes 2, so a new view model
     * changes no view. onClick reads viewModel at click time instead.
     */
    public override fun setViewModel(viewModel: PermissionViewModel?) {
        this.viewModel = viewModel
        synchronized(this) {
            dirtyFlags = dirtyFlags or 2L
        }
        notifyPropertyChanged(2)
        requestRebind()
    }

    /**
     * Copies and clears the flags inside the lock, then updates views outside it, so a setter
     * running meanwhile leaves fresh bits for the next pass. Mask 5 covers an sdkInt change or a
     * full rebind.
     */
    public override fun executeBindings() {
        var dirtyFlags: Long
        var optionalVisibility = 0
        var permissionText: String?
        synchronized(this) {
            dirtyFlags = this.dirtyFlags
            this.dirtyFlags = 0L
        }
        val currentSdkInt: Int? = sdkInt

        if ((dirtyFlags and 5L) != 0L) {

            // A null sdkInt counts as 0. The check is strictly greater than 32, so 32 hides the
            // optional views and 33 shows them.
            val isSdkIntGreater32 = (currentSdkInt ?: 0) > 32

            if ((dirtyFlags and 5L) != 0L) {
                dirtyFlags = dirtyFlags or if (isSdkIntGreater32) 16L else 8L
            }

            // GONE rather than INVISIBLE, so hidden views take no layout space.
            optionalVisibility = if (isSdkIntGreater32) View.VISIBLE else View.GONE
        }

        if ((dirtyFlags and 4L) != 0L) {

            confirmButton.setOnClickListener(clickHandler)

            // The message resource is formatted with the app name as its argument, and the result
            // may hold inline tags that bindPermissionText converts.
            permissionText = permissionMessage.resources.getString(R.string.permission_text, permissionMessage.resources.getString(R.string.app_name))

            bindPermissionText(permissionMessage, permissionText)
        }

        // All four optional views share the one visibility computed above.
        if ((dirtyFlags and 5L) != 0L) {

            optionalTitle1.setVisibility(optionalVisibility)

            optionalTitle2.setVisibility(optionalVisibility)

            optionalDesc.setVisibility(optionalVisibility)

            optionalImage.setVisibility(optionalVisibility)
        }
    }
    /**
     * Builds the plain text and a list of tag ranges in one pass over the tag matches, then
     * applies one span per recognised tag. Offsets are positions in the unescaped output, not in
     * the input. For example, "a<b>xy</b>z" yields "axyz" with a bold range from 1 to 3.
     */
    private fun bindPermissionText(textView: TextView, permissionText: String?) {
        if (permissionText == null) {
            textView.text = ""
            return
        }
        val context = textView.context
        val tags: MutableList<Tag> = ArrayList()
        val openTags: MutableList<Tag> = ArrayList()
        var htmlText = ""
        val tagMatcher = HtmlTagParser.TAG_PATTERN.matcher(permissionText)
        var lastPos = 0
        var isOpen = true
        while (tagMatcher.find()) {
            // each match is an opening or a closing tag
            val tagStart = tagMatcher.start()
            val tagEnd = tagMatcher.end()
            if (lastPos < tagStart) {
                // AMP_ENTITY runs last, so no text it produces is matched again by the other two
                // replacements.
                val text = HtmlTagParser.AMP_ENTITY.replace(
                    HtmlTagParser.GT_ENTITY.replace(
                        HtmlTagParser.LT_ENTITY.replace(permissionText.subSequence(lastPos, tagStart), "<"),
                        ">"
                    ),
                    "&"
                )
                htmlText += text
            }
            val isOpenStr = tagMatcher.group(1)
            // Group 1 is empty for an opening tag, and any text there marks a closing tag.
            isOpen = isOpenStr.isEmpty()
            val tagName = tagMatcher.group(2)
            val tagAttr = tagMatcher.group(3)
            if (isOpen) {
                openTags.add(Tag(tagName, tagAttr, htmlText.length))
            } else {
                // Searches from the newest open tag backward for the same name, compared
                // case-sensitively, so nested tags with equal names close the innermost first. A
                // closing tag with no match is dropped.
                var found: Tag? = null
                var i = openTags.size - 1
                while (i >= 0) {
                    val attr = openTags[i]
                    if (attr.name == tagName) {
                        found = openTags.removeAt(i)
                        break
                    }
                    --i
                }
                if (found != null) {
                    found.end = htmlText.length
                    tags.add(found)
                }
            }
            lastPos = tagEnd
        }
        // Text after the last tag, or the whole string if it has no tags, gets the same entity
        // replacements.
        if (lastPos < permissionText.length) {
            val text = HtmlTagParser.AMP_ENTITY.replace(
                HtmlTagParser.GT_ENTITY.replace(
                    HtmlTagParser.LT_ENTITY.replace(permissionText.subSequence(lastPos, permissionText.length), "<"),
                    ">"
                ),
                "&"
            )
            htmlText += text
        }
        // tags left open run to the end of the text
        for (attr in openTags) {
            attr.end = htmlText.length
            tags.add(attr)
        }
        openTags.clear()
        val spannableString: Spannable = SpannableStringBuilder(htmlText)
        for (tag in tags) {
            val attrValue = tag.attr
            val end = tag.end
            // Names are lowercased only here, so "<B>" still becomes bold but needs "</B>" to
            // close. Unknown names add no span.
            val tagName = tag.name.lowercase(Locale.getDefault())
            val start = tag.start
            when (tagName) {
                "u", "underline" -> spannableString.setSpan(UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                "b", "bold" -> spannableString.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                "i", "italic" -> spannableString.setSpan(StyleSpan(Typeface.ITALIC), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                "font" -> spannableString.setSpan(TypefaceSpan(attrValue), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                "sup" -> spannableString.setSpan(SuperscriptSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                "sub" -> spannableString.setSpan(SubscriptSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                "absolute" -> if (attrValue != null) {
                    // An "@dimen/" value resolves by resource name in the app package. A value
                    // ending in "dp" is scaled by screen density and rounded by adding 0.5 before
                    // truncation: 12dp at density 2.75 gives 33.5 and then 33 px. Any other form,
                    // or an unknown dimen, throws below.
                    @Px var px: Float? = null
                    if (attrValue.startsWith("@dimen/")) {
                        val identifier = context.resources.getIdentifier(attrValue.substringAfter("/"), "dimen", context.packageName)
                        if (identifier != 0) {
                            px = context.resources.getDimension(identifier)
                        }
                    } else if (attrValue.endsWith("dp")) {
                        val pxStr = attrValue.substringBefore("dp")
                        px = try {
                            pxStr.toFloatOrNull()
                        } catch (e: NumberFormatException) {
                            null
                        }
                        if (px != null) {
                            val density = context.resources.displayMetrics.density
                            px = px * density + 0.5f
                        }
                    }
                    if (px == null) {
                        throw java.lang.IllegalArgumentException("parse '$attrValue' is failed")
                    }
                    spannableString.setSpan(AbsoluteSizeSpan(px.toInt()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                "relative" -> if (attrValue != null) {
                    // toFloat throws NumberFormatException on a non-numeric value.
                    spannableString.setSpan(RelativeSizeSpan(attrValue.toFloat()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                "color" -> if (attrValue != null) {
                    spannableString.setSpan(ForegroundColorSpan(HtmlTagParser.parseColor(context, attrValue)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                "bgcolor" -> if (attrValue != null) {
                    spannableString.setSpan(BackgroundColorSpan(HtmlTagParser.parseColor(context, attrValue)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                "d", "del" -> spannableString.setSpan(StrikethroughSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        // BufferType.SPANNABLE keeps the text as a Spannable inside the TextView.
        textView.setText(spannableString, TextView.BufferType.SPANNABLE)
    }

    /**
     * Does nothing while no view model is set. Otherwise it starts PermissionLaunchBlock in
     * viewModelScope, so the work is cancelled when the view model is cleared.
     */
    override fun onClick() {
        val viewModel = this.viewModel
        if (viewModel != null) {
            viewModel.viewModelScope.launch { PermissionLaunchBlock(viewModel, true, null).invoke(this) }
        }
    }

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PermissionBinding =
            DataBindingUtil.inflate(inflater, R.layout.permission_fragment, parent, attachToParent)

        /**
         * Indices 7 to 35 place these views after the root and tagged views in the bindings array.
         */
        val viewsWithIds: SparseIntArray = SparseIntArray().apply {
            put(R.id.guideline_top, 7)
            put(R.id.guideline_left, 8)
            put(R.id.guideline_right, 9)
            put(R.id.permission_text1_1, 10)
            put(R.id.permission_text1_2, 11)
            put(R.id.permission_text1_3, 12)
            put(R.id.permission_text2_1, 13)
            put(R.id.permission_text2_2, 14)
            put(R.id.divider1, 15)
            put(R.id.scrollView2, 16)
            put(R.id.guideline_left2, 17)
            put(R.id.guideline_right2, 18)
            put(R.id.permission_gps_img, 19)
            put(R.id.permission_gps1, 20)
            put(R.id.permission_gps2, 21)
            put(R.id.permission_gps_desc, 22)
            put(R.id.permission_album_img, 23)
            put(R.id.permission_album1, 24)
            put(R.id.permission_album2, 25)
            put(R.id.permission_album_desc, 26)
            put(R.id.permission_phone_img, 27)
            put(R.id.permission_phone1, 28)
            put(R.id.permission_phone2, 29)
            put(R.id.permission_phone_desc, 30)
            put(R.id.divider2, 31)
            put(R.id.permission_alert_icon, 32)
            put(R.id.permission_alert, 33)
            put(R.id.permission_edit1, 34)
            put(R.id.divider3, 35)
        }

        /**
         * 36 is the array size, one more than the highest index 35.
         */
        private fun bindViews(component: DataBindingComponent?, view: View): Array<Any?> {
            return BasePermissionBinding.bindViews(component, view, 36, viewsWithIds)
        }
    }

    /**
     * Collects the views first, then passes them to the private constructor.
     */
    constructor(component: DataBindingComponent?, view: View) : this(component, view, bindViews(component, view))

}
