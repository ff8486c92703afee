/*
 * Base for models: keeps the presenter given at construction so results can go back through its
 * contract.
 */
package com.cybemex.login.mvp;

public abstract class BaseModel<P extends BasePresenter, Contract> {

    protected P mPresenter;

    public BaseModel(P presenter) {
        mPresenter = presenter;
    }

    /**
     * 获取此Model对外暴露的数据契约
     *
     * @return the contract you defined
     */
    public abstract Contract getContract();

}
