package com.landavio.demo;

import b.i.e.c_2;

/**
 * Declares no members of its own; all behavior is inherited from c_2.
 */
public class KuangFileProvider extends c_2 {
}
