package com.prinomex.base;

import com.prinomex.util.MyLogger;

/**
 * 功能：基类 管理器
 * The logger is tagged with the simple name of the concrete class (for an AndroidAnnotations
 * bean, the generated "_" subclass).
 */
public class BaseManager {

    protected MyLogger log = MyLogger.getLogger(this.getClass().getSimpleName());

}
