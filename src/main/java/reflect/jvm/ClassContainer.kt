package reflect.jvm

import reflect.model.KClassifierLike

/**
 * [KClassifierLike] 의 구현체가 원래 jclass 를 참조한다는 것을 나타냄.
 */
interface ClassContainer : KClassifierLike {
  /**
   * The Java class this classifier refers to.
   */
  val javaClass: Class<*>
}
