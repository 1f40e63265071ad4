/*
 * Callback that is given a ready JdbcTemplate to run its SQL on.
 */
package com.sysavio.helper;

import org.springframework.jdbc.core.JdbcTemplate;

public interface JdbcTemplateCareteSQL {
	void createSQL(JdbcTemplate jdbcTemplate);
}
