/*
 * Shows a market agreement page in a WebView, with an Accept button that moves the enclosing
 * ViewPager to page 1. The page URL is the storage base URL read through Shared_Servers plus a
 * fixed path. A WebViewClient keeps two flags, loadingFinished and redirect, so the button's
 * caption and visibility change only when a load ends without being cut short by a redirect.
 */
package ir.sellario.Entity_Market.Create;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import ir.sellario.Coole.R;
import ir.sellario.Entity_User.Create.Create_User_0_Tabbed_Fragment;
import ir.sellario.Initial.Shared_Servers;

public class Create_Market_1_Agreement extends Fragment {

    /**
     * True while no page load is running; cleared when a load starts or a link is followed, and
     * set again only by a finish that is not marked as a redirect.
     */
    private boolean loadingFinished = true;
    /**
     * Set when a new URL is requested while a load is still running, so the finish callback of
     * that interrupted page counts as an intermediate page.
     */
    private boolean redirect = false;

    private Button Accept;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View View_Fragment = inflater.inflate(R.layout.market_create_1_agreement, container, false);

        final WebView web_Agreement = (WebView) View_Fragment.findViewById(R.id.agreement_content);
        Accept = (Button) View_Fragment.findViewById(R.id.btn_signup_seller_accept);

        Accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The fragment's view sits directly inside a ViewPager, and the pager's id tells
                // which of two host flows this page belongs to; if it matches neither id, the
                // click does nothing.
                if (((ViewGroup) getView().getParent()).getId() ==R.id.create_store_pager){
                    Create_Market_0_Tabbed_Frag.mViewPager.setCurrentItem(1);

                }
                else if (((ViewGroup) getView().getParent()).getId() ==R.id.registration_pager){
                    Create_User_0_Tabbed_Fragment.mViewPager.setCurrentItem(1);
                }


            }
        });

        //webview
        web_Agreement.getSettings().setDefaultTextEncodingName("utf-8");
        web_Agreement.loadData(null, "text/html; charset=utf-8", null);
        web_Agreement.setBackgroundColor(Color.TRANSPARENT);
        web_Agreement.loadUrl(Shared_Servers.get_one(getActivity(),"URL_Storage")+"web_pages/market_agreement.html");

        web_Agreement.setWebViewClient(new WebViewClient() {

                                           @Override
                                           public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                               // A request that arrives before the current page has
                                               // finished counts as a redirect: page A starts, A
                                               // forwards to B, so A's finish must not reveal the
                                               // button.
                                               if(!loadingFinished) {
                                                   redirect = true;
                                               }

                                               loadingFinished = false;
                                               // Loads the URL in this same WebView; returning true
                                               // tells WebView that the app handled the navigation
                                               // itself.
                                               view.loadUrl(url);
                                               return true;
                                           }

                                           @Override
                                           public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                               loadingFinished = false;
                                               // Replaces the button text for the length of the
                                               // load; onPageFinished sets the final caption.
                                               Accept.setText("در حال بارگذاری..");
                                           }

                                           @Override
                                           public void onPageFinished(WebView view, String url) {

                                               // Only a finish that is not a redirect marks loading
                                               // as done and shows the button with its final
                                               // caption.
                                               if(!redirect){
                                                   loadingFinished = true;
                                                   Accept.setVisibility(View.VISIBLE);
                                                   Accept.setText("قبول دارم");

                                               }

                                               // Clears the redirect flag after an intermediate
                                               // finish, so the target page's own finish reveals
                                               // the button. Trace: A starts, B is requested
                                               // (redirect true), A finishes (skipped, flag
                                               // cleared), B starts, then B finishes and the button
                                               // is shown.
                                               if(!loadingFinished || redirect){
                                                   redirect = false;
                                               }
                                           }
                                       }
        );

        return View_Fragment;
    }


}
