/*
 * Wraps a local answer SDP string as an SDP of type "answer", tagged with action "directAnswers"
 * and a connector id.
 */
package cn.sytarex.connect.model;

public class DirectAnswer extends BaseModel {
    String action = "directAnswers";
    int connectorId;
    SDP answer;

    public DirectAnswer(String sdp) {
        answer = new SDP();
        answer.sdp = sdp;
        answer.type = "answer";
    }

    public void setConnectorId(int connectorId) {
        this.connectorId = connectorId;
    }
}
