package unnamed

/**
 * 简单类型持有者
 */
interface TypeHolder : SourceBase {
    /**
     * 获取目标类对象
     *
     * @return 目标类的 Class 对象
     */
    fun getTargetClass(): Class<*>
}
