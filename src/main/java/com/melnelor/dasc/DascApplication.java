/*
 * Spring Boot entry point; AccountExample also builds its context from DascApplication.
 */
package com.melnelor.dasc;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 安全中心账户部分的启动类
 */
@SpringBootApplication
public class DascApplication {

	public static void main(String[] args) {
		SpringApplication.run(DascApplication.class, args);
	}
}
