package com.vallevel.activity.zoom;

/**
 * End of the page's fade-in once it has loaded: the answer controls are shown as far as the loaded
 * page allows (they stay hidden while a page loads).
 */
class ContentAnimationEndListener implements SessionContentV3Activity.AnimationEndCallback {
    final SessionContentV3Activity.WebPageClient client;

    ContentAnimationEndListener(SessionContentV3Activity.WebPageClient client) {
        this.client = client;
    }

    @Override
    public void End(boolean ended) {
        // The ended flag is ignored, so a cut-short fade still shows the controls.
        client.getActivity().updateAnswerVisibility(false);
    }
}
