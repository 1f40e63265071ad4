/*
 * Standalone entry point that prints what Escape.escape returns for a fixed SQL query string.
 */
package com.sysavio.helper;

public class Te {
	public static void main(String[] args) {
		String s="select noderesid id,NODELABEL name from dic_resrelation where noderesid in ('0102012001','0102013001','0102013012') and treeid like '01_res%' order by nodelabel";
		System.out.println(Escape.escape(s));
	}
}
