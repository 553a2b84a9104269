/*
 * Builds a single-line input field as a horizontal row: an icon on the left, then a
 * TextInputLayout that wraps an AppCompatEditText. The constructor creates the child views first,
 * then reads the CoolInput XML attributes and passes them through the public setters. Values from
 * XML and later calls from code therefore take the same path. Each setter stores its value in a
 * field, then applies it to the matching child view if that view exists. getText instead reads the
 * edit text's live contents.
 */
package nitin.thecrazyprogrammer.views.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import nitin.thecrazyprogrammer.views.R;

public final class CoolInput extends LinearLayout {

    private Integer icon;
    /**
     * A color resource id, not a color value; setIconTint resolves it through
     * ContextCompat.getColor.
     */
    private Integer iconTint;
    private String hint;
    private Boolean showEyeIcon;
    private InputType inputType;
    private ImageView iconView;
    private TextInputLayout textInput;
    private AppCompatEditText editText;
    /**
     * The last value given to setText; getText ignores it and reads the edit text.
     */
    private String text;

    public Integer getIcon() {
        return this.icon;
    }

    /**
     * Stores the drawable resource id and shows it at once. A null value is stored but leaves the
     * previous image on screen. The iconView check only matters before setUpViews has run, and the
     * constructor runs setUpViews first.
     */
    public void setIcon(Integer value) {
        this.icon = value;
        if (value != null) {
            int resId = value;
            if (this.iconView != null) {
                ImageView imageView = this.iconView;
                if (imageView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("_imageView");
                }

                imageView.setImageResource(resId);
            }
        }
    }

    public Integer getIconTint() {
        return this.iconTint;
    }

    /**
     * The value is looked up as a color resource and applied as a color filter on the icon. A null
     * value is stored but keeps whatever filter was already set.
     */
    public void setIconTint(Integer value) {
        this.iconTint = value;
        if (value != null) {
            int color = value;
            if (this.iconView != null) {
                ImageView imageView = this.iconView;
                if (imageView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("_imageView");
                }

                imageView.setColorFilter(ContextCompat.getColor(this.getContext(), color));
            }
        }
    }

    public String getHint() {
        return this.hint;
    }

    /**
     * Unlike the icon setters, a null value is passed on to the layout rather than skipped.
     */
    public void setHint(String value) {
        this.hint = value;
        if (this.textInput != null) {
            TextInputLayout inputLayout = this.textInput;
            if (inputLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("_textInput");
            }

            inputLayout.setHint(value);
        }
    }

    public Boolean getShowEyeIcon() {
        return this.showEyeIcon;
    }

    /**
     * A null value turns the password toggle off, the same as false. The constructor's XML default
     * is true.
     */
    public void setShowEyeIcon(Boolean value) {
        this.showEyeIcon = value;
        if (this.textInput != null) {
            TextInputLayout inputLayout = this.textInput;
            if (inputLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("_textInput");
            }

            if (value != null) {
                boolean enabled = value.booleanValue();
                inputLayout.setPasswordVisibilityToggleEnabled(enabled);
            } else {
                inputLayout.setPasswordVisibilityToggleEnabled(false);
            }
        }
    }

    public InputType getInputType() {
        return this.inputType;
    }

    /**
     * Reads the edit text's current contents, so the user's typing is included. It returns null
     * only before setUpViews has created the edit text.
     */
    public String getText() {
        String result;
        if (this.editText != null) {
            AppCompatEditText edit = this.editText;
            if (edit == null) {
                Intrinsics.throwUninitializedPropertyAccessException("_editText");
            }

            result = String.valueOf(edit.getText());
        } else {
            result = null;
        }

        return result;
    }

    /**
     * A null value is stored but leaves the field's contents as they are. EDITABLE keeps the text
     * as an Editable, so the user can go on changing it.
     */
    public void setText(String value) {
        this.text = value;
        if (this.editText != null && value != null) {
            AppCompatEditText edit = this.editText;
            if (edit == null) {
                Intrinsics.throwUninitializedPropertyAccessException("_editText");
            }

            edit.setText(value, TextView.BufferType.EDITABLE);
        }
    }

    /**
     * setUpViews runs before the attributes are read, so each setter below finds its child view
     * and applies the value immediately. inputType starts as TEXT, which also matches the
     * attribute's default index 0.
     */
    public CoolInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.inputType = InputType.TEXT;
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.setUpViews();
        Resources.Theme theme = context.getTheme();
        TypedArray ta = theme.obtainStyledAttributes(attrs, R.styleable.CoolInput, 0, 0);

        try {
            // -1 is the fallback returned when the attribute is absent, so a missing icon leaves
            // the field null and no resource is loaded.
            int resId = ta.getResourceId(R.styleable.CoolInput_icon, -1);
            if (resId != -1) {
                this.setIcon(Integer.valueOf(resId));
            }

            // Read with getResourceId, so the attribute must reference a color resource. A literal
            // color written in XML has no resource id, yields -1 and leaves the icon untinted.
            int color = ta.getResourceId(R.styleable.CoolInput_iconTint, -1);
            if (color != -1) {
                this.setIconTint(Integer.valueOf(color));
            }

            this.setHint(ta.getString(R.styleable.CoolInput_hint));
            this.setShowEyeIcon(Boolean.valueOf(ta.getBoolean(R.styleable.CoolInput_showEyeIcon, true)));
            InputType[] inputTypes = InputType.values();
            // The attribute's integer indexes InputType.values(), so the order of the constants is
            // the contract: 0 TEXT, 1 EMAIL, 2 NUMBER, 3 PASSWORD. A missing attribute gives 0.
            int idx = ta.getInt(R.styleable.CoolInput_inputType, 0);
            this.setInputType(inputTypes[idx]);
        } finally {
            // recycle in finally returns the TypedArray even if a setter throws; the array must
            // not be read after this.
            ta.recycle();
        }

    }

    /**
     * A null value is rejected by the parameter check. EMAIL and PASSWORD both keep the text class
     * and add the matching variation flag; NUMBER switches to the number class.
     */
    public void setInputType(InputType value) {
        Intrinsics.checkParameterIsNotNull(value, "value");
        this.inputType = value;
        if (this.editText != null) {
            AppCompatEditText edit;
            switch (this.inputType) {
            case TEXT:
                edit = this.editText;
                if (edit == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("_editText");
                }

                edit.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
                break;
            case EMAIL:
                edit = this.editText;
                if (edit == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("_editText");
                }

                edit.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case NUMBER:
                edit = this.editText;
                if (edit == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("_editText");
                }

                edit.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
                break;
            case PASSWORD:
                edit = this.editText;
                if (edit == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("_editText");
                }

                edit.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }

        }
    }

    /**
     * Builds the row once. The icon is added first so it sits at the left, and bottom gravity
     * keeps it against the row's bottom. Its size and right margin come from dimens, while the
     * side padding of 20 and bottom margin of 8 are raw pixels, not density-scaled.
     */
    private void setUpViews() {
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.BOTTOM);
        this.setPadding(20, 0, 20, 0);
        int iconSize = this.getResources().getDimensionPixelOffset(R.dimen.coolInputIconSize);
        this.iconView = new ImageView(this.getContext());
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(iconSize, iconSize);
        params.setMargins(0, 0, this.getResources().getDimensionPixelOffset(R.dimen.coolInputOffset), 8);
        ImageView imageView = this.iconView;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_imageView");
        }

        imageView.setLayoutParams(params);
        imageView = this.iconView;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_imageView");
        }

        imageView.setAlpha(0.6F);
        imageView = this.iconView;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_imageView");
        }

        this.addView(imageView);
        this.textInput = new TextInputLayout(this.getContext());
        TextInputLayout inputLayout = this.textInput;
        if (inputLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_textInput");
        }

        inputLayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.editText = new AppCompatEditText(this.getContext());
        AppCompatEditText edit = this.editText;
        if (edit == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_editText");
        }

        edit.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        edit = this.editText;
        if (edit == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_editText");
        }

        edit.setSingleLine();
        inputLayout = this.textInput;
        if (inputLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_textInput");
        }

        edit = this.editText;
        if (edit == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_editText");
        }

        // The edit text goes into the TextInputLayout before that layout joins the row, so the
        // layout wraps it and shows the hint for it.
        inputLayout.addView(edit);
        inputLayout = this.textInput;
        if (inputLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_textInput");
        }

        this.addView(inputLayout);
    }

    /**
     * The constructor selects a constant by its index from XML; reorder the constants only
     * together with the attribute's values.
     */
    public static enum InputType {
        TEXT,
        EMAIL,
        NUMBER,
        PASSWORD;

        private InputType() {
        }
    }
}
