package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.cybemex.family.service.FamilyServiceImpl;

import java.util.Map;

/**
 * The "family" route group, in the form arouter-compiler gives it. The build runs that processor
 * in javac, which does not see Kotlin classes, so the group of the Kotlin FamilyServiceImpl is
 * written here.
 */
public class ARouter$$Group$$family implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/family/service", RouteMeta.build(RouteType.PROVIDER, FamilyServiceImpl.class, "/family/service", "family", null, -1, -2147483648));
    }
}
