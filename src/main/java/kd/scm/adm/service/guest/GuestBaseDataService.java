/*
 * Defines the extension contract the management center uses to load basic-data rows for a guest
 * caller. Both query overloads take a basic-data id, a comma-separated field list, custom
 * parameters and a filter, and return a DynamicObjectCollection; one overload also takes sort
 * fields. The count method has a fixed default value.
 */
package kd.scm.adm.service.guest;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.sdk.annotation.SdkPublic;

/**
 * 管理中心接口扩展
 * 
 *
 */
@SdkPublic
public interface GuestBaseDataService {

    /**
     * 查询基础资料数据源
     * 
     * @param basedatabillid 基础资料id
     * @param selectproperties 查询字段，多个字段逗号分隔
     * @param orderbyproperties 排序字段，多个字段逗号分隔
     * @param customParams 自定义参数
     * @param filter 查询条件
     * @return 返回查询结果
     */
    DynamicObjectCollection queryBaseDataSource(String basedatabillid, String selectproperties, 
            String orderbyproperties, Map<String, Object> customParams, QFilter filter);

    /**
     * 查询基础资料数据源
     * 
     * @param basedatabillid 基础资料id
     * @param selectproperties 查询字段，多个字段逗号分隔
     * @param customParams 自定义参数
     * @param filter 查询条件
     * @return 返回查询结果
     */
    DynamicObjectCollection queryBaseDataSource(String basedatabillid, String selectproperties, Map<String, Object> customParams, QFilter filter);
    
    /**
     * 查询基础资料数据源记录数，默认返回1
     */
    default int queryBaseDataSourceCount(String basedatabillid, String selectproperties, Map<String, Object> customParams, QFilter filter) {
    	// Implementations that do not override this report one record for any filter, so a caller
    	// that pages on this count sees a single row.
    	return 1;
    }
}
