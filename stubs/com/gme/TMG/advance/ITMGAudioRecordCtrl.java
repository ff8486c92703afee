// Stand-in for Tencent GME's com.gme.TMG.advance.ITMGAudioRecordCtrl (the voice engine's recorder,
// which no registry serves): nothing is recorded; the calls answer 0 (success).
package com.gme.TMG.advance;

public class ITMGAudioRecordCtrl {

    private static final ITMGAudioRecordCtrl instance = new ITMGAudioRecordCtrl();

    public static ITMGAudioRecordCtrl GetInstance() {
        return instance;
    }

    public int StartRecord(int type, String dstFile, String accMixFile, String accPlayFile) {
        return 0;
    }

    public int StopRecord() {
        return 0;
    }
}
