/*
 * A LinearLayout that inflates a title label, an edit field and an arrow icon, then styles them
 * from XML attributes. Every constructor ends in init, which inflates, binds the three children
 * and, only when attributes exist, runs the three setup methods on one shared styled array before
 * recycling it. setupLayout stores the background in effect at that point. setIsError switches
 * between that stored background and an error resource, and the setBackgroundResource override
 * keeps the stored one current.
 */
package com.privotra.customviews

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.InputType
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

open class LabelTextField : LinearLayout {

  /**
   * Root schemas url
   */
  protected val schemas = "http://schemas.android.com/apk/res/android"

  /**
   * Available attributes
   */
  protected var androidAttributeSet = arrayListOf(
    android.R.attr.textColor,
    android.R.attr.textSize,
    android.R.attr.text,
    android.R.attr.hint,
    android.R.attr.textColorHint,
    android.R.attr.inputType,
    android.R.attr.focusable,
    android.R.attr.maxLines,
    android.R.attr.scrollHorizontally)


  /**
   * This is the title label
   */
  lateinit var titleLabel: TextView

  /**
   * This is the editText
   */
  @get:JvmName("editTextView")
  lateinit var editText: EditText

  /**
   * Renaming the property getter to editTextView frees the JVM name getEditText for this explicit
   * accessor, which would otherwise clash.
   */
  fun getEditText() = editText

  /**
   * This is the arrowImage
   */
  lateinit var arrowView: ImageView

  /**
   * The background to apply when an error is set
   */
  private var errorBackgroundResId = 0
  /**
   * The error status
   */
  var isError = false
    private set

  /**
   * The default background
   */
  private var defaultBackground: Drawable? = null

  /**
   * The layout resId
   */
  protected var layoutResId = R.layout.label_text_field
    private set

  /**
   * init reads this while the constructor runs, so a subclass must call this in an overriding init
   * before calling the base one. Any replacement layout needs views with the ids edit_text,
   * title_label and arrow_down.
   */
  protected fun setLayoutResId(resId: Int) { layoutResId = resId }

  constructor(context: Context) : super(context) {
    init(attributeSet = null)
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    init(attributeSet = attrs)
  }

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
    context,
    attrs,
    defStyleAttr)
  {
    init(attrs, defStyleAttr)
  }

  /**
   * This is how we initialize the object
   */
  protected open fun init(
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0)
  {
    // Inflation must come first, because the lookups below need the children to exist and reading
    // a lateinit field before it is assigned throws.
    inflate(context, layoutResId, this)

    editText = findViewById(R.id.edit_text)
    titleLabel = findViewById(R.id.title_label)
    arrowView = findViewById(R.id.arrow_down)

    // With no attributes, no styling runs and defaultBackground stays null, so setIsError(false)
    // then sets a null background.
    attributeSet?.let {
      val typedArray = context.obtainStyledAttributes(it, R.styleable.LabelTextField)
      setupEditText(attributeSet = it, typedArray = typedArray)
      setupTitleLabel(typedArray = typedArray)
      setupLayout(attributeSet = it, typedArray = typedArray, defStyleAttr = defStyleAttr)

      val arrowVisible =
        typedArray.getBoolean(R.styleable.LabelTextField_ltf_arrow_visible, false)

      // The arrow is hidden with GONE unless ltf_arrow_visible is true, so by default it takes no
      // space.
      arrowView.visibility = if (arrowVisible) View.VISIBLE else View.GONE

      typedArray.recycle()
    }
  }

  /**
   * This is the editText setup
   */
  protected fun setupEditText(attributeSet: AttributeSet, typedArray: TypedArray) {

    val resources = context.resources

    //Android attrs
    context
      .obtainStyledAttributes(attributeSet, androidAttributeSet.toIntArray()).let {

        val defaultTextColor = Color.BLACK

        editText.setTextColor(
          it.getColor(
            androidAttributeSet.indexOf(android.R.attr.textColor),
            defaultTextColor))

        val size = typedArray
          .getDimensionPixelSize(
            R.styleable.LabelTextField_ltf_content_textSize,
            0)
          .toFloat()

        // A size of 0 means ltf_content_textSize was not set, so the layout's own size is kept. A
        // value such as 42 is applied as raw pixels, because the styled array has already
        // converted it from dp or sp.
        if (size > 0) {
          editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        }

        //get text from resourceId
        val textResId =
          attributeSet.getAttributeResourceValue(schemas, "text", 0)

        // 0 means no resource reference was found; a literal text is applied if given, otherwise the
        // layout's text is kept.
        if (textResId != 0) {
          editText.setText(textResId)
        } else if (attributeSet.getAttributeValue(schemas, "text") != null) {
          editText.setText(attributeSet.getAttributeValue(schemas, "text"))
        }

        //get hint from resourceId
        val hintResId =
          attributeSet.getAttributeResourceValue(schemas, "hint", 0)

        if (hintResId != 0) {
          editText.setHint(hintResId)
        }

        val textColorHintResId =
          attributeSet.getAttributeResourceValue(schemas, "textColorHint", 0)

        if (textColorHintResId != 0) {
          editText.setHintTextColor(resources.getColor(textColorHintResId))
        }

        // When absent, these fall back to plain text input, focusable and a single line, replacing
        // whatever the inflated layout set.
        val inputType = attributeSet.getAttributeIntValue(
          schemas,
          "inputType",
          InputType.TYPE_CLASS_TEXT)

        editText.inputType = inputType

        val focusable = attributeSet.getAttributeBooleanValue(
          schemas,
          "focusable",
          true)

        editText.isFocusable = focusable

        val maxLines = attributeSet.getAttributeIntValue(
          schemas,
          "maxLines",
          1)

        editText.maxLines = maxLines

        it.recycle()
      }

    //custom attrs
    val isReadOnly = typedArray
      .getBoolean(R.styleable.LabelTextField_ltf_read_only, false)

    // This runs after the Android attributes so that read-only wins: even with focusable=true and
    // a text inputType, the field ends up unfocusable with TYPE_NULL.
    if (isReadOnly) {
      editText.isFocusable = false
      editText.inputType = InputType.TYPE_NULL
    }
  }

  protected fun setupTitleLabel(typedArray: TypedArray) {
    titleLabel.text = typedArray.getString(R.styleable.LabelTextField_ltf_title)

    val defaultTextColor = Color.BLACK

    val textColor = typedArray.getColor(R.styleable.LabelTextField_ltf_title_textColor,
                                        defaultTextColor)

    titleLabel.setTextColor(textColor)

    val size = typedArray
      .getDimensionPixelSize(
        R.styleable.LabelTextField_ltf_title_textSize,
        0)
      .toFloat()

    if (size > 0) {
      titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }

    val minWidth = typedArray
      .getDimensionPixelSize(
        R.styleable.LabelTextField_ltf_title_minWidth,
        0)

    // This sets a fixed width: 120 gives exactly 120 px, while 0 or an unset attribute gives
    // WRAP_CONTENT.
    val width = if (minWidth <= 0) ViewGroup.LayoutParams.WRAP_CONTENT
    else minWidth

    titleLabel.layoutParams.width = width

    val hidden = typedArray
      .getBoolean(R.styleable.LabelTextField_ltf_title_hidden, false)


    titleLabel.visibility = if (hidden) View.GONE else View.VISIBLE
  }

  protected fun setupLayout(
    attributeSet: AttributeSet,
    typedArray: TypedArray,
    defStyleAttr: Int)
  {
    // 0 means no error background, so setIsError falls back to the stored default.
    errorBackgroundResId = typedArray
      .getResourceId(R.styleable.LabelTextField_ltf_error_background, 0)

    //default background
    defaultBackground = background
  }

  /**
   * An error with an error resource shows that resource. Every other case, including an error
   * while the resource id is 0, restores the stored default.
   */
  fun setIsError(isError: Boolean) {
    this.isError = isError

    if (this.isError && errorBackgroundResId != 0) {
      // This calls super so the override below doesn't record the error drawable as the default,
      // which would keep it after the error clears.
      super.setBackgroundResource(errorBackgroundResId)
    }
    else {
      this.background = defaultBackground
    }
  }

  override fun setBackgroundResource(resid: Int) {
    super.setBackgroundResource(resid)
    // Keeps the restore target current, so a background set later comes back after
    // setIsError(true) then setIsError(false).
    defaultBackground = background
  }

  fun setErrorBackgroundResId(resId: Int) {
    errorBackgroundResId = resId
  }


  var text: String
    /**
     * The JvmName renames avoid a clash with the explicit getText() and setText(String?) below.
     */
    @JvmName("textValue") get() = editText.text.toString()
    @JvmName("textValue") set(value) {
      editText.setText(value)
    }

  fun getText(): String = text

  /**
   * Accepts null, unlike the text property; null leaves the field empty.
   */
  fun setText(item: String?) { editText.setText(item) }

  var title: String
    get() = titleLabel.text.toString()
    set(value) {
      titleLabel.text = value
    }

}
