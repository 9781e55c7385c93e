package cn.dalnevel.xiaomi.family.interactive.friendcircle.emoji;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.TextView;

import cn.dalnevel.xiaomi.family.interactive.friendcircle.emotion.CustomImageSpan;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.emotion.EmojiUtil;

/**
 * Turns the emoji markers of a text ("#[path]#") into pictures, and edits them in an EditText.
 */
public class EmojiRules {

    /**
     * The text with its emoji markers shown as pictures sized to the view's text.
     */
    public static SpannableString getEmotionContent(Context context, TextView textView, String content) {
        return new SpannableString(EmojiUtil.parseEmoji(context, textView, content == null ? "" : content));
    }

    /**
     * The text as a plain SpannableString, markers kept, so that offsets found in it match the
     * text that getEmotionSpannableString then decorates.
     */
    public static SpannableString getConvertNormalSpannableString(Context context, TextView textView, String content) {
        return new SpannableString(content == null ? "" : content);
    }

    /**
     * Adds the emoji pictures to text in place.
     */
    public static void getEmotionSpannableString(Context context, TextView textView, SpannableString text) {
        SpannableStringBuilder parsed = EmojiUtil.parseEmoji(context, textView, text.toString());
        for (Object span : parsed.getSpans(0, parsed.length(), Object.class)) {
            text.setSpan(span, parsed.getSpanStart(span), parsed.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public static boolean isDeleteEmojicon(Emojicon emojicon) {
        return emojicon != null && emojicon.isDelete();
    }

    /**
     * Deletes what is before the cursor, a whole emoji marker at once.
     */
    public static void backspace(EditText editText) {
        Editable text = editText.getText();
        int end = editText.getSelectionStart();
        if (end <= 0) {
            return;
        }
        CustomImageSpan[] spans = text.getSpans(end - 1, end, CustomImageSpan.class);
        if (spans.length > 0 && text.getSpanEnd(spans[0]) == end) {
            text.delete(text.getSpanStart(spans[0]), end);
        } else {
            text.delete(end - 1, end);
        }
    }

    /**
     * Inserts the emoji at the cursor.
     */
    public static void showEmojiEditText(Context context, EditText editText, Emojicon emojicon) {
        int size = (int) editText.getTextSize();
        SpannableStringBuilder emoji = EmojiUtil.wrapEmojiContent(context, emojicon.getPath(), size);
        int start = Math.max(editText.getSelectionStart(), 0);
        editText.getText().insert(start, emoji);
    }
}
