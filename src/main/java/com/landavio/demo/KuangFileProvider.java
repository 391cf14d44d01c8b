package com.landavio.demo;

import androidx.core.content.FileProvider;

/**
 * Declares no members of its own; all behavior is inherited from FileProvider.
 */
public class KuangFileProvider extends FileProvider {
}
