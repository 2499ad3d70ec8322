/*
 * Shows a consent prompt whose HTML text carries two links, and hands its two buttons to
 * subclasses. The constructor builds the text through getClickableHtml, which collects every
 * URLSpan that Html.fromHtml produced and passes each to setLinkClickable. That method replaces
 * each one with a span that opens BannerWebActivity with a fixed page and title. Tapping either
 * button first calls the subclass hook (oncancel or onSubmit) and then dismisses the dialog.
 */
package com.ll.flymouse.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.ll.flymouse.R;
import com.ll.flymouse.activity.BannerWebActivity;
import com.zcx.helper.util.UtilToast;

public abstract class TipsDialog extends BaseDialog1 {
    private Context context;
    private TextView tv_name;
    public TipsDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_tips);
        this.context = context;
        tv_name = (TextView)findViewById(R.id.tv_name);
        tv_name.setText(Html.fromHtml("请你务必审慎阅读、充分理解“用户协议”和“隐私政策”各条款，包括但不限于：访问您的地理位置、获取您的相册内容等服务，我们需要收集你的设备信息、操作日志等个人信息。你可以在您的手机号中查看、变更、删除个人信息并管理你的授权。你可阅读<font color='#ed711a'><a href='服务协议'>《服务协议》</a></font>和<font color='#ed711a'><a href='隐私协议'>《隐私协议》</a></font>了解详细信息。如你同意，请点击“同意”开始接受我们的服务。"));
        // LinkMovementMethod is what delivers taps on the text to the ClickableSpan objects;
        // without it the links would render but never fire.
        tv_name.setMovementMethod(LinkMovementMethod.getInstance());
        // The href values are the two agreement names, not web addresses; setLinkClickable
        // compares them exactly to choose which page and title to put in the Intent.
        tv_name.setText(getClickableHtml("请你务必审慎阅读、充分理解“用户协议”和“隐私政策”各条款，包括但不限于：访问您的地理位置、获取您的相册内容等服务，我们需要收集你的设备信息、操作日志等个人信息。你可以在您的手机号中查看、变更、删除个人信息并管理你的授权。你可阅读<font color='#ed711a'><a href='服务协议'>《服务协议》</a></font>和<font color='#ed711a'><a href='隐私协议'>《隐私协议》</a></font>了解详细信息。如你同意，请点击“同意”开始接受我们的服务。"));
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oncancel();
                dismiss();
            }
        });
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit();
                dismiss();
            }
        });
    }

    /**
     * Puts a ClickableSpan in place of the given URLSpan, over the same range and with the same
     * flags; the URLSpan is removed, as a tap goes to the first span at the link.
     */
    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder,
                                  final URLSpan urlSpan) {
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        // The span keeps a reference to the original URLSpan, so the tap can still read its href
        // after that URLSpan has been removed from the builder.
        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View view) {
                String url = urlSpan.getURL();
                UtilToast.show(url);
                System.out.println(url);
                Intent intent = new Intent(context, BannerWebActivity.class);
                // An href other than the two names builds the Intent but starts nothing.
                if (url.equals("服务协议")){
                    intent.putExtra("linkurl", "http://203.0.113.10:8082/fspt/fuwuxieyi.html");
                    intent.putExtra("title","服务协议");
                    context.startActivity(intent);
                }else  if (url.equals("隐私协议")){
                    intent.putExtra("linkurl", "http://203.0.113.10:8082/fspt/xieyi.html");
                    intent.putExtra("title","隐私协议");
                    context.startActivity(intent);
                }
            }

            // Paints the link the same orange as the font tag and turns off the default underline
            // that ClickableSpan would otherwise draw.
            @Override
            public void updateDrawState(TextPaint textPaint) {
                textPaint.setColor(Color.parseColor("#ed711a"));
                textPaint.setUnderlineText(false);
            }
        };
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
        clickableHtmlBuilder.removeSpan(urlSpan);
    }

    /**
     * Copies the parsed HTML into a mutable builder so spans can be swapped; with no links the
     * array is empty and the text is returned as parsed.
     */
    private CharSequence getClickableHtml(String html) {
        Spanned spannedHtml = Html.fromHtml(html);
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
        // The spans are gathered into an array before the loop, so removing each URLSpan inside
        // setLinkClickable does not disturb the iteration.
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(), URLSpan.class);
        for (final URLSpan span : urls) {
            setLinkClickable(clickableHtmlBuilder, span);
        }
        return clickableHtmlBuilder;
    }

    /**
     * Called when the submit button is tapped, just before the dialog is dismissed.
     */
    public abstract void onSubmit();

    public abstract void oncancel();
}
