package cybemex.project.bean;

/**
 * Base user contract: token, ids, tourist flag and login state.
 */
public interface BaseUserLogic {
    String token();//用户token

    String id();//用户ID

    void addToken(TokenBean token);//添加token

    void setId(String id);

    boolean isTour();//判断是否为游客

    void tour(boolean isTour);//标记玩家为游客或者正常玩家

    String uid();//用户uid

    boolean isLogin();//用户是否登陆

}
