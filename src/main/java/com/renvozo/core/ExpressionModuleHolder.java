/*
 * Holds the one ExpressionModule instance, created when this class is first initialized.
 */
package com.renvozo.core;

/**
 *ExpressionModule单例持有类
 */

class ExpressionModuleHolder {
	
	static final ExpressionModule instance = new ExpressionModule();
	
}
