package lorsaria

/** 아무 작업도 하지 않는 완료 콜백입니다.*/
internal object EmptyCallback : () -> Unit {
    /**
     * Intentionally empty; it is used where a completion callback is required.
     */
    override fun invoke() {
    }
}
