// Stand-in for androidx.browser's CustomTabsIntent (an AAR that the build cannot use): opens the url
// as a plain ACTION_VIEW activity start, which the host (a browser, or the test) answers.
package androidx.browser.customtabs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class CustomTabsIntent {

    private static final String EXTRA_SHOW_TITLE = "standin.customtabs.SHOW_TITLE";

    public final Intent intent;

    private CustomTabsIntent(Intent intent) {
        this.intent = intent;
    }

    public void launchUrl(Context context, Uri url) {
        intent.setData(url);
        context.startActivity(intent);
    }

    public static final class Builder {

        private boolean showTitle;

        public Builder() {
        }

        public Builder setShowTitle(boolean showTitle) {
            this.showTitle = showTitle;
            return this;
        }

        public CustomTabsIntent build() {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.putExtra(EXTRA_SHOW_TITLE, showTitle);
            return new CustomTabsIntent(intent);
        }
    }
}
