/*
 * Builds one HybridLocalFileIOAdapter when the object initializes and returns that same instance
 * from every create call.
 */
package jp.co.lordarel.sketchbook2.touch.localfileio

/**
 * LocalFileIOAdapterを提供するファクトリを定義します。
 */
object LocalFileIOAdapterProvider
{
    @Suppress("JoinDeclarationAndAssignment")
    private val adapter: HybridLocalFileIOAdapter

    init
    {
        adapter = HybridLocalFileIOAdapter()
    }

    fun create(): LocalFileIOAdapter
    {
        return adapter
    }
}
