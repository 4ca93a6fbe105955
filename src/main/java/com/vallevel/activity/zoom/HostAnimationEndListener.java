package com.vallevel.activity.zoom;

import android.view.View;

/**
 * End of the loading layer's fade-out once a page has loaded: the layer is taken out of the
 * layout, so that it no longer covers the page or takes its touches.
 */
class HostAnimationEndListener implements SessionContentV3Activity.AnimationEndCallback {
    final SessionContentV3Activity.WebPageClient client;

    HostAnimationEndListener(SessionContentV3Activity.WebPageClient client) {
        this.client = client;
    }

    @Override
    public void End(boolean ended) {
        // The ended flag is ignored, so a cut-short fade still takes the layer out.
        client.getActivity().webAnimLayout.setVisibility(View.GONE);
    }
}
