/*
 * Empty marker interface; Battery0fCommand and Battery10Command implement it.
 */
package zallaro.syslab.hw.pollserver.battery;

interface BatteryCommand {
}
