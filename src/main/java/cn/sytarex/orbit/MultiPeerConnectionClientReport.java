/*
 * Single-instance fan-out of OrbitError objects: every reporter added through addReporter receives
 * each report call, in the order the reporters were added.
 */
package cn.sytarex.orbit;

import java.util.ArrayList;
import java.util.List;

/**
 *  功能描述 : 连接错误上报
 */

public enum MultiPeerConnectionClientReport {
    Reporter;
    
    public interface IOrbitErrorReporter{
        void onReport(OrbitError orbitError);
    }
    
    private MultiPeerConnectionClientReport(){
        reporters = new ArrayList<>();
    }
    
    private List<IOrbitErrorReporter> reporters;
    
    public void addReporter(IOrbitErrorReporter reporter){
        // Null reporters are dropped here, so report never meets a null entry; duplicates are kept
        // and would be called once per copy.
        if(reporter != null){
            reporters.add(reporter);
        }
    }
    
    public void removeReporter(IOrbitErrorReporter reporter){
        reporters.remove(reporter);
    }
    
    public void clearReporters(){
        reporters.clear();
    }
    
    public void report(OrbitError orbiterror){
        for(IOrbitErrorReporter each : reporters){
            each.onReport(orbiterror);
        }
    }
}
