package logo;

/**
 * 可随补丁下发的配置项
 */
public interface Patchable {
}
