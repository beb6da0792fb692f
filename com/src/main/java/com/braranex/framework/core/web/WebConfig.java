/*
 * Spring MVC configuration. A single DataSource is built from property keys, initialized by a SQL
 * script at startup and shared by a JdbcTemplate and a transaction manager. It also installs the
 * method-name request mapping, the DataIn argument resolver and JSP view resolution.
 */
package com.braranex.framework.core.web;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.core.env.Environment;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.DataSourceInitializer;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.servlet.config.annotation.ViewResolverRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurationSupport;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * Web应用配置：扫描com.braranex下的组件，数据源取自jdbc.properties，启动时建表（schema.sql）
 */
@Configuration
@ComponentScan("com.braranex")
@EnableTransactionManagement
@PropertySource("classpath:jdbc.properties")
public class WebConfig extends WebMvcConfigurationSupport {

	@Bean
	public DataSource dataSource(Environment env) {
		// DriverManagerDataSource opens a new connection for each request and does no pooling. It
		// reads the jdbc.url, jdbc.username, jdbc.password and jdbc.driver keys.
		DriverManagerDataSource dataSource = new DriverManagerDataSource(env.getProperty("jdbc.url"),
				env.getProperty("jdbc.username"), env.getProperty("jdbc.password"));
		dataSource.setDriverClassName(env.getProperty("jdbc.driver"));
		return dataSource;
	}

	@Bean
	public DataSourceInitializer dataSourceInitializer(DataSource dataSource) {
		DataSourceInitializer initializer = new DataSourceInitializer();
		initializer.setDataSource(dataSource);
		// schema.sql runs on each context start, and by default any failing statement aborts
		// startup.
		initializer.setDatabasePopulator(new ResourceDatabasePopulator(new ClassPathResource("schema.sql")));
		return initializer;
	}

	@Bean
	public JdbcTemplate jdbcTemplate(DataSource dataSource) {
		return new JdbcTemplate(dataSource);
	}

	@Bean
	public PlatformTransactionManager transactionManager(DataSource dataSource) {
		// Transactions enabled by @EnableTransactionManagement bind to this same DataSource, so
		// JdbcTemplate queries run inside them.
		return new DataSourceTransactionManager(dataSource);
	}

	@Override
	protected RequestMappingHandlerMapping createRequestMappingHandlerMapping() {
		return new MethodNameRequestMappingHandlerMapping();
	}

	@Override
	protected void addArgumentResolvers(List<HandlerMethodArgumentResolver> argumentResolvers) {
		argumentResolvers.add(new DataInArgumentResolver());
	}

	@Override
	protected void configureViewResolvers(ViewResolverRegistry registry) {
		// A view name such as workflow/flow/formDesigner resolves to
		// /WEB-INF/views/workflow/flow/formDesigner.jsp.
		registry.jsp("/WEB-INF/views/", ".jsp");
	}
}
