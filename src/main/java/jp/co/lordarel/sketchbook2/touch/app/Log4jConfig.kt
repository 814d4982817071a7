/*
 * Configures log4j to log at INFO and above to logcat only, with immediate flushing. It then logs
 * one line at each level to show which levels pass.
 */
package jp.co.lordarel.sketchbook2.touch.app

import de.mindpipe.android.logging.log4j.LogConfigurator
import org.apache.log4j.Level
import org.slf4j.Logger
import org.slf4j.LoggerFactory

object Log4jConfig {
    /**
     * The logger is created on first use, which is inside configure after the configurator has
     * run.
     */
    val LOG: Logger by lazy {
        return@lazy LoggerFactory.getLogger(Log4jConfig::class.java)
    }

    @JvmStatic
    fun configure() {
        val logConfigurator = LogConfigurator()
        logConfigurator.setRootLevel(Level.INFO)
        logConfigurator.setLevel("org.apache", Level.INFO)
        logConfigurator.setUseLogCatAppender(true)
        logConfigurator.setUseFileAppender(false)
        logConfigurator.setImmediateFlush(true)
        logConfigurator.configure()

        // With the INFO root level, only the error, warn and info lines should appear.
        Log4jConfig.LOG.error("Log4j Configured")
        Log4jConfig.LOG.warn("Log4j Configured")
        Log4jConfig.LOG.info("Log4j Configured")
        Log4jConfig.LOG.debug("Log4j Configured")
        Log4jConfig.LOG.trace("Log4j Configured")

    }
}
