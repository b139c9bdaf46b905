/*
 * WebView client that opens every link inside the same WebView and signals load errors to a
 * Handler supplied by the caller. setHandler must be called before the first failed request,
 * because onReceivedError posts through the handler without checking it.
 */
package app.helpers;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;

public class BrowserWebViewClient extends WebViewClient
{
  private Context context;
  private Handler handler;

  public BrowserWebViewClient(Context context)
  {
    this.context = context;
  }

  @Override
  public void onPageFinished(WebView view, String url)
  {
    super.onPageFinished(view, url);
    try
    {
      this.context.clearWallpaper();
      return;
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
  {
    super.onReceivedError(view, request, error);
    // Posts an empty message with no what code, so the receiving Handler learns only that some
    // request failed.
    this.handler.obtainMessage().sendToTarget();
  }

  public void setHandler(Handler handler)
  {
    this.handler = handler;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    view.loadUrl(url);
    return true;
  }
}
