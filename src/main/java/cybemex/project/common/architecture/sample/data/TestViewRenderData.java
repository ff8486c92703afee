/*
 * Base render state for the sample view, with nested subclasses for loading, error, title refresh
 * and touch blocking; the view picks its branch by subclass.
 */
package cybemex.project.common.architecture.sample.data;

import cybemex.project.common.architecture.RenderData;

public class TestViewRenderData implements RenderData {


    public static class TestViewRenderLoading extends TestViewRenderData {

    }

    public static class TestViewRenderError extends TestViewRenderData {

    }

    public static class TestViewTitleRefresh extends TestViewRenderData {
        public String back;
        public String title;
        public String url;
        public String url2;
    }

    public static class TestViewBlockTouch extends TestViewRenderData {
        /**
         * When true, the sample view's touch listener consumes touch events.
         */
        public boolean blockTouch;

        public TestViewBlockTouch(boolean block) {
            this.blockTouch = block;
        }
    }
}
