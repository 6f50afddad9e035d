/**
 * Callbacks: stepCurs, plus adding and removing mouse motion listeners.
 */
interface FrameCallback {
    void stepCurs();
    void evtAddMouseMotionListeners();
    void evtRemoveMouseMotionListeners();
}
